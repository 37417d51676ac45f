/*
 * Declares an empty bean class with no fields or methods.
 */
package com.quarinia.travelhelp.trends;

public class updateNewsBean {
}
