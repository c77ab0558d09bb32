/*
 * Response that carries a connection endpoint: BaseInfo's data is a LiveConnectorData, which holds
 * a LiveConnector with a host string and an int port. Reading the endpoint takes
 * getData().getConnector() followed by getHost and getPort, and getConnector returns null until
 * setConnector runs.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;

public class LiveConnectorResponse extends BaseInfo<LiveConnectorResponse.LiveConnectorData> {
    private static final long serialVersionUID = 8032310809382013690L;

    /**
     * Non-static inner class, and LiveConnector below is nested one level deeper, so creating a
     * connector needs a LiveConnectorData, which in turn needs a LiveConnectorResponse.
     */
    public class LiveConnectorData implements Serializable {

        private static final long serialVersionUID = -4362200349417563579L;
        private LiveConnector connector;

        public LiveConnector getConnector() {
            return connector;
        }

        public void setConnector(LiveConnector connector) {
            this.connector = connector;
        }

        @Override
        public String toString() {
            return "LiveConnectorData{" +
                    "connector=" + connector +
                    '}';
        }

        public class LiveConnector implements Serializable {

            private static final long serialVersionUID = 4344806443887467470L;
            private String host;
            /**
             * port is an int and reads as 0 until setPort runs.
             */
            private int port;

            public String getHost() {
                return host;
            }

            public void setHost(String host) {
                this.host = host;
            }

            public int getPort() {
                return port;
            }

            public void setPort(int port) {
                this.port = port;
            }

            @Override
            public String toString() {
                return "LiveConnector{" +
                        "host='" + host + '\'' +
                        ", port=" + port +
                        '}';
            }
        }
    }
}
