package stubserver;

/**
 * One stub endpoint: computes a reply from the request and the data files. Register it with
 * StubServer.route(segment, endpoint) or StubServer.routeMatching(regex, endpoint).
 */
public interface Endpoint {
	Reply handle(Req r) throws Exception;
}
