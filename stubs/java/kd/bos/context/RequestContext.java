/*
 * Stand-in for the host platform's request context (see README). The host carries the user and
 * tenant of a request in it; nothing in this project reads one.
 */
package kd.bos.context;

public class RequestContext {
}
