// Stand-in for androidx.mediarouter (not served by a public Maven registry): a media route,
// such as a Chromecast found on the network, with its connection state.
package androidx.mediarouter.media;

public final class MediaRouter {
    private MediaRouter() {
    }

    public static class RouteInfo {
        public static final int CONNECTION_STATE_DISCONNECTED = 0;
        public static final int CONNECTION_STATE_CONNECTING = 1;
        public static final int CONNECTION_STATE_CONNECTED = 2;

        private final int connectionState;

        public RouteInfo(int connectionState) {
            this.connectionState = connectionState;
        }

        public int getConnectionState() {
            return connectionState;
        }
    }
}
