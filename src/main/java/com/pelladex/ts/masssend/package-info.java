/**
 * Puts every JAXB type in this package into the service's namespace.
 */
@XmlSchema(namespace = "http://ejb.invioTelematicoSS730p.sanita.finanze.it/")
package com.pelladex.ts.masssend;

import jakarta.xml.bind.annotation.XmlSchema;
