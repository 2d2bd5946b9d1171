/*
 * Registers PADDictionary as the only resource class of this JAX-RS application, mounted under
 * /resources/enong.
 */
package com.lanvebex.enongwebapi.rest;

import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.core.Application;

import java.util.HashSet;
import java.util.Set;

@ApplicationPath("/resources/enong")
public class ENONGWebAPI_Config extends Application {

    @Override
    public Set<Class<?>> getClasses() {
        Set<Class<?>> classes = new HashSet<Class<?>>();
        classes.add(PADDictionary.class);
        return classes;
    }
}
