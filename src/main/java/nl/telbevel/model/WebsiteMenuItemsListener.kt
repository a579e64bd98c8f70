/*
 * Declares one no-argument callback, onWebsiteMenuItemsEvent, that implementers must provide.
 */
package nl.telbevel.model

interface WebsiteMenuItemsListener {
    fun onWebsiteMenuItemsEvent()
}
