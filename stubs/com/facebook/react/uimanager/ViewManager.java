package com.facebook.react.uimanager;

/** Stand-in for React Native's ViewManager: used only as a type; this app has no native views. */
public abstract class ViewManager {
}
