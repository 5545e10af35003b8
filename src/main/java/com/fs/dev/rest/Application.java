/*
 * Configures the Jersey application served at the root path. It enables JSON-P support with pretty
 * printing, scans the resource package for @Path classes and explicitly registers the three
 * resource classes listed below.
 */
package com.fs.dev.rest;

import com.fs.dev.rest.resource.RestHandler;
import com.fs.dev.rest.resource.RestManager;
import com.fs.dev.rest.resource.SIGNIN;

import javax.json.stream.JsonGenerator;
import javax.ws.rs.ApplicationPath;

import org.glassfish.jersey.jsonp.JsonProcessingFeature;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * REST application configuration.
 */

@ApplicationPath("/")
public class Application extends ResourceConfig {

    public Application() {
        // register application modules.
        System.out.println(this + " instantiated ...");
        register(JsonProcessingFeature.class);
        System.out.println("register class in package : " + RestManager.class.getPackage().getName());
        // Scanning the package of RestManager also picks up the other resource classes there, such
        // as SFTM001.
        packages(RestManager.class.getPackage().getName());
        property(JsonGenerator.PRETTY_PRINTING, true);
        registerClasses(RestManager.class);
        registerClasses(RestHandler.class);
        registerClasses(SIGNIN.class);
    }

}
