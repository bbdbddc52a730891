/*
 * Tests WebServices.sendRequest with response handlers against a local JDK HttpServer. The server
 * answers with whatever status and body the request path names. start binds the server before each
 * test and stop shuts it down after, so url only works while it runs. One test checks that error
 * statuses end up as an exception on the response that names the code. The other checks that 200
 * bodies pass through the parsers into typed values and records.
 */
package com.selvovia.core.ws;

import static org.junit.Assert.*;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.ws.parser.LongParser;
import com.selvovia.core.ws.response.BooleanResponse;
import com.selvovia.core.ws.response.LongResponse;
import com.selvovia.core.ws.response.NoopResponse;
import com.selvovia.core.ws.response.NoopResponseHandler;
import com.selvovia.core.ws.response.ParseResponseHandler;
import com.selvovia.tenk.model.Device;
import com.selvovia.tenk.ws.parser.DeviceParser;
import com.selvovia.tenk.ws.parser.UpdateRequiredParser;
import com.selvovia.tenk.ws.response.DeviceResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlersTest {
	private HttpServer server;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which url later reads back from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The path is "/<status>/<body>".
			String[] parts = exchange.getRequestURI().getPath().split("/", 3);
			// getPath returns the decoded path, so a body that url encoded is sent back as the
			// original text.
			byte[] body = parts[2].getBytes("UTF-8");
			exchange.sendResponseHeaders(Integer.parseInt(parts[1]), body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String url(int status, String body) {
		// Encoding keeps quotes, braces and slashes in a JSON body from breaking the path format
		// that the server splits.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + status + "/" + java.net.URLEncoder.encode(body);
	}

	/**
	 * Each call builds a new handler that parses the body as a long into a LongResponse.
	 */
	private static ParseResponseHandler<LongResponse, AbstractRecord> longHandler() {
		return new ParseResponseHandler<LongResponse, AbstractRecord>(new LongParser(), LongResponse.class);
	}

	@Test
	public void errorStatusBecomesExceptionCarryingTheCode() throws Exception {
		// Even with a body present, a 401 yields an exception and leaves the value null.
		LongResponse refused = WebServices.sendRequest(WebServices.post(url(401, "no")), longHandler(), null);
		assertTrue(refused.hasException());
		assertTrue(refused.getException().getMessage(), refused.getException().getMessage().contains("401"));
		assertNull(refused.getValue());

		// A 404 with an empty body fails, while a 204 with an empty body counts as success for the
		// no-op handler.
		NoopResponse missing = WebServices.sendRequest(WebServices.put(url(404, "")), new NoopResponseHandler(), null);
		assertTrue(missing.getException().getMessage().contains("404"));
		assertFalse(WebServices.sendRequest(WebServices.put(url(204, "")), new NoopResponseHandler(), null).hasException());
	}

	@Test
	public void successfulBodiesAreParsed() throws Exception {
		LongResponse id = WebServices.sendRequest(WebServices.post(url(200, "42")), longHandler(), null);
		assertFalse(id.hasException());
		assertEquals(Long.valueOf(42), id.getValue());

		BooleanResponse update = WebServices.sendRequest(WebServices.post(url(200, "{\"update_required\":true}")),
				new ParseResponseHandler<BooleanResponse, AbstractRecord>(new UpdateRequiredParser(), BooleanResponse.class), null);
		assertEquals(Boolean.TRUE, update.getValue());

		// The device JSON checks the mapping of id to remote row id, user_id to remote user id,
		// and key.
		DeviceResponse created = WebServices.sendRequest(WebServices.post(url(200,
				"{\"device\":{\"id\":555,\"user_id\":42,\"key\":\"k1\",\"kind\":\"X\",\"token\":\"t\",\"created_at\":\"2013-03-05T14:30:00Z\"}}")),
				new ParseResponseHandler<DeviceResponse, Device>(new DeviceParser(), DeviceResponse.class), null);
		Device device = created.getDevice();
		assertEquals(Long.valueOf(555), device.getRemoteRowId());
		assertEquals(Long.valueOf(42), device.getRemoteUserId());
		assertEquals("k1", device.getKey());
	}
}
