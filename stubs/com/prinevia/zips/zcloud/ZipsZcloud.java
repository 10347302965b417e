// Stand-in for the threat engine's ZIPS protocol messages (generated from a .proto that this build
// does not have): only the types and members this app names.
package com.prinevia.zips.zcloud;

public final class ZipsZcloud {

    /** Commands the cloud sends; the engine's handlers name theirs natively. */
    public enum zips_command_names {
    }

    public enum zips_event_names {
        EVENT_THREAT_DETECTED
    }

    public static final class zIPSCommand {
    }

    public static final class zEventThreatDetected {
        public final int type;

        zEventThreatDetected(int type) {
            this.type = type;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** Forensic details about the device that a threat report carries. */
        public static final class OSForensics {
        }

        public static final class Builder {
            private int type;

            public Builder setType(int type) {
                this.type = type;
                return this;
            }

            public zEventThreatDetected build() {
                return new zEventThreatDetected(type);
            }
        }
    }

    public static final class zIPSEvent {
        public final zEventThreatDetected threatDetected;

        zIPSEvent(zEventThreatDetected threatDetected) {
            this.threatDetected = threatDetected;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private zEventThreatDetected threatDetected;

            public Builder setThreatDetected(zEventThreatDetected threatDetected) {
                this.threatDetected = threatDetected;
                return this;
            }

            public zIPSEvent build() {
                return new zIPSEvent(threatDetected);
            }
        }
    }
}
