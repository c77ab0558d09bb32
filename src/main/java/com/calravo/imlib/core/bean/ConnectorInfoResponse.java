/*
 * Response wrapper, built on BaseResponse, whose payload carries the host and port of the server
 * to connect to. isDataLegal accepts the response only when both the payload and its connector
 * object exist, and logs a debug line under the "IM_CHAT" tag otherwise. The host and port values
 * are not inspected, so an empty host or a port of 0 still counts as legal. Connector is nested
 * inside ConnectorInfoData, which is nested inside the response.
 */
package com.calravo.imlib.core.bean;

import com.calravo.core.utils.log.Logger;

import java.io.Serializable;

/**
 * 服务器连接信息
 */
public class ConnectorInfoResponse extends BaseResponse<ConnectorInfoResponse.ConnectorInfoData> {

    private static final long serialVersionUID = 1744127540003632840L;

    /**
     * 判断Data数据是否合法
     */
    public boolean isDataLegal() {
        // Short-circuit evaluation means getData().getConnector() runs only after getData() is
        // known to be non-null. For example, a response with data present but connector null logs
        // and returns false.
        if (getData() == null || getData().getConnector() == null) {
            Logger.debug("IM_CHAT", "server socket address and port data is null.");
            return false;
        }

        return true;
    }

    /**
     * 连接服务器连接信息
     */
    public class ConnectorInfoData implements Serializable {

        private static final long serialVersionUID = -8739839162860709796L;

        /**
         * 服务器连接信息
         */
        private Connector connector;

        /**
         * May return null when the server omitted the connector; isDataLegal exists to catch that
         * before callers read the host and port.
         */
        public Connector getConnector() {
            return connector;
        }

        public void setConnector(Connector connector) {
            this.connector = connector;
        }

        @Override
        public String toString() {
            return "ConnectorInfoData{" +
                    "connector=" + connector +
                    '}';
        }

        /**
         * 服务器连接信息
         */
        public class Connector implements Serializable {

            private static final long serialVersionUID = -4115064330491937169L;

            /**
             * 域名
             */
            private String host;

            /**
             * 端口
             */
            private int port;

            public String getHost() {
                return host;
            }

            public void setHost(String host) {
                this.host = host;
            }

            /**
             * An int, so a missing port arrives as 0 rather than null.
             */
            public int getPort() {
                return port;
            }

            public void setPort(int port) {
                this.port = port;
            }

            @Override
            public String toString() {
                return "ConnectorInfoData{" +
                        "host='" + host + '\'' +
                        ", port=" + port +
                        '}';
            }
        }
    }
}
