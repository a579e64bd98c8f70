/*
 * Immutable pair of a naam string and a link string.
 */
package nl.telbevel.model

class WebsiteMenuItem(val naam: String, val link: String)
