// Stand-in for the Xiaomi push SDK's logger interface (not served).
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void log(String content);

    void log(String content, Throwable t);
}
