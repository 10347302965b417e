/*
 * Mutable holder for the four network strings of a simulated attack. The setters fill
 * package-private fields that ZDetectionTester reads directly, and a field that is never set stays
 * null.
 */
package com.prinevia.zdetection.api.v1;

/**
 * The network of a simulated attack, stored in the forensic data of the simulated threat.
 */
public class ZSimulatedAttack {
    String ip;
    String gatewayIP;
    String gatewayMAC;
    String mac;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setGatewayIP(String gatewayIP) {
        this.gatewayIP = gatewayIP;
    }

    public void setGatewayMAC(String gatewayMAC) {
        this.gatewayMAC = gatewayMAC;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
