/*
 * Serves three JSON endpoints under /dico: type parent chains, extension attributes and the active
 * modeler status. Each endpoint gets a database context from the inherited authenticate, does its
 * work, and shuts the context down in a finally block. Failures become a JSON body of the form
 * {"error": message}. genError sends it with status 500 and genBadRequest with status 400.
 * gettypeshierarchy is the only endpoint that reads a request body. It walks each type's "derived"
 * chain through repeated MQL queries.
 */
package com.lanvebex.enongwebapi.rest;

import com.lanvebex.enong.foundation.ENOPADActiveModelerInfoWrapper;
import com.lanvebex.enong.foundation.ParametrizationAttributesReader;
import com.lanvebex.platform.restServices.RestService;
import com.matrixone.apps.domain.util.MqlUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import matrix.util.StringList;

@Path("/dico")
public class PADDictionary extends RestService {

	private final Logger _log = Logger.getLogger("com.lanvebex.enongwebapi");

	private Response genError(String err) {
		JsonObject jsonErr = Json.createObjectBuilder().add("error", err).build();
		return Response.serverError().entity(jsonErr.toString()).build();
	}

	/**
	 * Same {"error": msg} shape as genError, but with status 400.
	 */
	private Response genBadRequest(String msg) {
		JsonObject err = Json.createObjectBuilder().add("error", msg).build();
		return Response.status(Response.Status.BAD_REQUEST).entity(err.toString()).build();
	}

	/**
	 * Expects a body like {"types":["A","B"]}. Answers
	 * {"types_hierarchies":[{"type":"A","hierarchy":[...]}]}, plus "warning" when the input is cut
	 * at 20 names. A missing "types" key gives 400. A non-string entry makes getString throw,
	 * which gives 500.
	 */
	@POST
	@Path("/gettypeshierarchy")
	@Produces({MediaType.APPLICATION_JSON, "application/ds-json"})
	public Response gettypeshierarchy(@Context HttpServletRequest request, InputStream in){
		Response response = null;
		final String methodName = "gettypeshierarchy";
		_log.entering(this.getClass().getName(), methodName);

		String json="";
		matrix.db.Context context = null;
		try (JsonReader jsonReaderParam = Json.createReader(in)) {
			JsonObject json_in = jsonReaderParam.readObject();
			JsonArrayBuilder jsonOutTypesArrayBuilder;
			JsonObject jsonObjectOut = null;
			try {
				// Authentication runs before the input is checked, so a failed login gives 500
				// even when "types" is missing.
				context = authenticate(request);
				JsonArray arrayInputTypes = json_in.getJsonArray("types");
				if (arrayInputTypes != null) {
					_log.finest("input types length = " + arrayInputTypes.size());
					// The set drops repeated names and has no fixed order, so output order need
					// not follow input order.
					Set<String> inputTypesSet = new HashSet<String>();
					JsonObjectBuilder jsonOutTypesAndHierarchies = Json.createObjectBuilder();
					for (int k=0;k<arrayInputTypes.size();k++) {
						inputTypesSet.add(arrayInputTypes.getString(k));
						// The check follows the add, so repeated names never count toward the
						// limit. A 21st distinct name is taken out again, the rest of the input is
						// ignored and a warning joins the result.
						if (inputTypesSet.size()>20) {
							inputTypesSet.remove(arrayInputTypes.getString(k));
							_log.severe("input types is too big ");
							_log.severe("input types = " + arrayInputTypes.toString());
							jsonOutTypesAndHierarchies.add("warning", "number of input type is too big, input types are limited to 20");
							break;
						}
					}
					jsonOutTypesArrayBuilder = Json.createArrayBuilder();
					for (String inputType : inputTypesSet) { 
						_log.finest("type_hierarchy for type = " + inputType);
						String currentType = inputType;
						String lastType;
						StringList types_list_rev = new StringList();	//from current derived, to supertypes
						// Each pass asks for the parent of currentType and climbs one level. If
						// A's parent is B and B has none, the queries return "B" then "", giving
						// [B]. currentType is only ever set to a non-empty value, so the loop ends
						// only through a break.
						do {
							String options[] = new String[3];
							options[0] = currentType;
							options[1] = "derived";
							options[2] = "|";
							try{
								lastType = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", options);
							}catch(Exception e){
								// stop at the first type that cannot be printed
								break;
							}
							// An empty answer means the current type has no parent.
							if (lastType.isEmpty()) {
								break;
							} else {
								types_list_rev.add(lastType);
								currentType = lastType;
								_log.finest("lastType type = " + lastType);
							}						
						} while (!currentType.isEmpty());
						// Keeps the list order, nearest parent first. A type with no parent gets
						// an empty hierarchy array.
						JsonArrayBuilder jsonArrayBuilder = Json.createArrayBuilder();
						for (int i=0;i<types_list_rev.size();i++) {		//from direct parent up to the root type
							jsonArrayBuilder.add( types_list_rev.get(i));
						}
						JsonArray jar = jsonArrayBuilder.build();
						JsonObjectBuilder type_hierarchy = Json.createObjectBuilder();
						type_hierarchy.add("type", inputType);
						type_hierarchy.add("hierarchy", jar);
						jsonOutTypesArrayBuilder.add(type_hierarchy);
					}
					jsonOutTypesAndHierarchies.add("types_hierarchies", jsonOutTypesArrayBuilder);
					jsonObjectOut = jsonOutTypesAndHierarchies.build();
				} else {
					response = genBadRequest("Types aren't defined in the input");
				}
			} catch (Exception le) {
				response = genError(le.getMessage().toString());
			} finally {
				if (context != null) {
					context.shutdown();
				}
			}
			// jsonObjectOut stays null after a bad request or an error, so the response already
			// set is kept.
			if (jsonObjectOut != null) {
				json = jsonObjectOut.toString();
				response = Response.ok(json).build();
			}
		} catch (Exception e) {
			response = genError(e.getMessage().toString());
		}
		_log.exiting(this.getClass().getName(), methodName);
		return response;
	}

	/**
	 * Returns an array of {"attribute": name, "nls": "nls of " + name}. The nls value is this
	 * fixed prefix joined to the name, not a lookup. Order follows the set returned by
	 * ParametrizationAttributesReader.
	 */
	@GET
	@Path("/extensionAttributes")
	@Produces({MediaType.APPLICATION_JSON, "application/ds-json"})
	public Response getExtensionAttributes(@Context HttpServletRequest request){
		final String methodName = "getExtensionAttributes";
		_log.entering(this.getClass().getName(), methodName);
		JsonArrayBuilder jab;
		String json;
		matrix.db.Context context = null;
		Response response;
        try {
			try {
				context = authenticate(request);
				Set<String> attributes = ParametrizationAttributesReader.getAdditionalAttributesWithSixW(context);
				JsonArray jsonOut;
				jab = Json.createArrayBuilder();
				for (String attribute:attributes) {
					JsonObjectBuilder attributeCatalog = Json.createObjectBuilder();
					attributeCatalog.add("attribute", attribute);
					attributeCatalog.add("nls", "nls of " + attribute);
					jab.add(attributeCatalog);
				}
				jsonOut = jab.build();
				json = jsonOut.toString();
				response = Response.ok(json).build();
	        } catch (Exception le) {
	            response = genError(le.getMessage().toString());
	        } finally {
	            if (context != null) {
	                context.shutdown();
	            }
	        }
		} catch (Exception e) {
        	response = genError(e.getMessage().toString());
		}
		_log.exiting(this.getClass().getName(), "extensionAttributes");
		return response;

	}


	/**
	 * Returns {"active_modeler": value}, or {} when the lookup yields null.
	 */
	@GET
	@Path("/status")
	@Produces({MediaType.APPLICATION_JSON, "application/ds-json"})
	public Response status(@Context HttpServletRequest request){
		final String methodName = "status";
		_log.entering(this.getClass().getName(), methodName);
		String json;
		matrix.db.Context context = null;
		Response response;
        try {
			try {
				context = authenticate(request);
				try {
					String activeModeler = ENOPADActiveModelerInfoWrapper.getInstance().getActiveModeler(context);
					JsonObjectBuilder jobStatus = Json.createObjectBuilder();
					if (activeModeler != null) {
						jobStatus.add("active_modeler", activeModeler);
					}
					json = jobStatus.build().toString();
					response = Response.ok(json).build();
				}catch (Exception e ){
					response = genBadRequest("ERROR while calling the Status web Service.\n" + e.getMessage());
				}
	        } catch (Exception le) {
	            response = genError(le.getMessage().toString());
	        } finally {
	            if (context != null) {
	                context.shutdown();
	            }
	        }
		} catch (Exception e) {
			response = genError(e.getMessage().toString());
		}
		return response;
	}

}
