package com.callavo.pigtv.im;

/**
 * A connection to the IM server: find the server, connect, keep it alive with heartbeats and
 * reconnect when the network comes back.
 */
public interface Connectable {

	void fetchServerAddress();

	void fetchConnectInfo();

	void connect(String address, int port);

	void reconnect();

	void startHeartbeat();

	void disconnect();

	void refreshNetwork();
}
