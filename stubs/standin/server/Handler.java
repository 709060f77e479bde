package standin.server;

/**
 * Backend stand-in: one endpoint of the app's servers. Returns the answer body (compact XML, JSON or
 * HTML), or null for "not found".
 */
public interface Handler {
	String handle(Request r);
}
