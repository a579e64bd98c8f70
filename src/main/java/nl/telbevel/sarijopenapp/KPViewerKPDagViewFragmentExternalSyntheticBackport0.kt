/*
 * Declares an empty class with no members, constructor parameters or behavior.
 */
package nl.telbevel.sarijopenapp

class KPViewerKPDagViewFragmentExternalSyntheticBackport0
