/*
 * Holds one enrolment instruction: an image reference and its text.
 */
package it.pelralix.core.activities.enrollment

data class EnrolmentStep(val image: String,val text: String)
