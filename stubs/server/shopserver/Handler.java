/*
 * Shop server stand-in: one endpoint of the maker's shop server, which can't be had here.
 */
package shopserver;

/** Answers one request; the returned object is written as JSON (a String is sent as an HTML page). */
public interface Handler {
    Object handle(Req req) throws Exception;
}
