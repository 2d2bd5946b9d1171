package com.lanvebex.platform.restServices;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Stand-in for the PLM platform's base class of web services: not the platform itself.
 * Sign-in is not rebuilt, so any request gets a context over the platform's data.
 */
public class RestService {

	protected matrix.db.Context authenticate(HttpServletRequest request) throws Exception {
		return new matrix.db.Context();
	}
}
