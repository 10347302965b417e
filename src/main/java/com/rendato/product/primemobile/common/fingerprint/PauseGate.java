/*
 * Holds any thread that runs it for as long as the gate is closed, until another thread opens it.
 * open and close set a flag under a shared lock. run checks the flag in a loop and waits on that
 * lock, and returns at once while the gate is open.
 */
package com.rendato.product.primemobile.common.fingerprint;

public class PauseGate implements Runnable {

    private Object lock = new Object();
    private boolean paused = false;

    public void open() {
        synchronized (lock) {
            paused = false;
            // notifyAll wakes every waiting thread, because several may be blocked in run.
            lock.notifyAll();
        }
    }

    public void close() {
        synchronized (lock) {
            paused = true;
        }
    }

    @Override
    public void run() {
        synchronized (lock) {
            // The flag is checked again after each wake-up, since wait can return spuriously or
            // the gate can close again first.
            while (paused) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops waiting, so run returns even though
                    // the gate is still closed.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Standalone XOR helper: 0x63 on the last index, 0x59 on the one before, alternating back to
     * index 0.
     */
    public static String deobfuscate(Object obfuscated) {
        String text = (String) obfuscated;
        int length = text.length();
        char[] chars = new char[length];
        int i = length - 1;
        // Walks backwards, alternating two XOR keys
        while (i >= 0) {
            chars[i] = (char) (text.charAt(i) ^ 0x63);
            if (--i < 0) {
                break;
            }
            chars[i] = (char) (text.charAt(i) ^ 0x59);
            i--;
        }
        return new String(chars);
    }
}
