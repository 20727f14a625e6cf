/*
 * Stand-in for the host platform's request context factory (see README).
 */
package kd.bos.context;

public class RequestContextCreator {

    public static RequestContext createForThreadPool() {
        return new RequestContext();
    }
}
