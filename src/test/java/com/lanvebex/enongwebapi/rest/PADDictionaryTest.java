/*
 * Runs the JAX-RS application built from ENONGWebAPI_Config inside a Grizzly servlet container and
 * calls its dico endpoints over HTTP. Each test first writes a properties file and points the
 * system property enong.platform.data at it. Context reads that file in its constructor, so the
 * data seen by a request is whatever the file held when its context was built. The status test
 * relies on this by rewriting the data mid-test.
 */
package com.lanvebex.enongwebapi.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.glassfish.jersey.test.DeploymentContext;
import org.glassfish.jersey.test.JerseyTest;
import org.glassfish.jersey.test.ServletDeploymentContext;
import org.glassfish.jersey.test.grizzly.GrizzlyWebTestContainerFactory;
import org.glassfish.jersey.test.spi.TestContainerFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Deploys ENONGWebAPI_Config in a servlet container over the platform's stand-in, with data
 * written by each test.
 */
public class PADDictionaryTest extends JerseyTest {

	@Override
	protected TestContainerFactory getTestContainerFactory() {
		// ServletDeploymentContext needs a container that hosts servlets, which the Grizzly web
		// factory provides.
		return new GrizzlyWebTestContainerFactory();
	}

	@Override
	protected DeploymentContext configureDeployment() {
		return ServletDeploymentContext.forServlet(new ServletContainer(ResourceConfig.forApplicationClass(ENONGWebAPI_Config.class)))
				.servletPath("resources/enong").build();
	}

	@BeforeEach
	public void setUp() throws Exception {
		super.setUp();
		// The data sets a parent chain A to B to C, with C's parent empty, plus two extension
		// attributes and an active modeler.
		data("type.A=B\ntype.B=C\ntype.C=\nattributes=Weight, Material\nactiveModeler=PADModeler\n");
	}

	@AfterEach
	public void tearDown() throws Exception {
		super.tearDown();
	}

	private void data(String properties) throws Exception {
		Path file = Files.createTempFile("platform", ".properties");
		Files.writeString(file, properties);
		// The property is process-wide, so the most recent call decides which file later contexts
		// read.
		System.setProperty("enong.platform.data", file.toString());
	}

	private JsonObject post(String body, int status) {
		Response response = target("dico/gettypeshierarchy").request().post(Entity.json(body));
		// The status is checked before parsing, and the body must be a JSON object even for error
		// statuses, or readObject fails.
		assertEquals(status, response.getStatus());
		return Json.createReader(new StringReader(response.readEntity(String.class))).readObject();
	}

	@Test
	public void typesHierarchy() {
		// Three inputs with "A" repeated give two entries, and X, absent from the data, gets an
		// empty hierarchy.
		JsonObject out = post("{\"types\":[\"A\",\"X\",\"A\"]}", 200);
		assertEquals(2, out.getJsonArray("types_hierarchies").size());
		assertEquals(true, out.getJsonArray("types_hierarchies").contains(Json.createObjectBuilder().add("type", "A").add("hierarchy", Json.createArrayBuilder().add("B").add("C")).build()));
		assertEquals(true, out.getJsonArray("types_hierarchies").contains(Json.createObjectBuilder().add("type", "X").add("hierarchy", Json.createArrayBuilder()).build()));
	}

	@Test
	public void typesHierarchyLimitedTo20() {
		StringBuilder types = new StringBuilder("\"T0\"");
		// T0 plus T1 to T24 makes 25 types, five over the cap of 20.
		for (int k=1;k<25;k++) {
			types.append(",\"T" + k + "\"");
		}
		JsonObject out = post("{\"types\":[" + types + "]}", 200);
		assertEquals(20, out.getJsonArray("types_hierarchies").size());
		assertEquals("number of input type is too big, input types are limited to 20", out.getString("warning"));
	}

	@Test
	public void typesHierarchyBadInput() {
		assertEquals("Types aren't defined in the input", post("{\"foo\":1}", 400).getString("error"));
		// A body that is not JSON yields 500 but still a JSON object holding an error key.
		assertEquals(true, post("not json", 500).containsKey("error"));
	}

	@Test
	public void extensionAttributes() {
		// Weight precedes Material because the reader's LinkedHashSet keeps the order of the
		// data's attributes entry.
		assertEquals("[{\"attribute\":\"Weight\",\"nls\":\"nls of Weight\"},{\"attribute\":\"Material\",\"nls\":\"nls of Material\"}]",
				target("dico/extensionAttributes").request().get(String.class));
	}

	@Test
	public void status() throws Exception {
		assertEquals("{\"active_modeler\":\"PADModeler\"}", target("dico/status").request().get(String.class));
		// With empty data, getActiveModeler returns null and the status object has no keys.
		data("");
		assertEquals("{}", target("dico/status").request().get(String.class));
	}
}
