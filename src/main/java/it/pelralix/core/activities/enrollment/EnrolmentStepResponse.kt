/*
 * Groups enrolment step arrays by key, separately for wifi and ble.
 */
package it.pelralix.core.activities.enrollment

data class EnrolmentStepResponse(val wifi: Map<String,Array<EnrolmentStep>>,
                                 val ble: Map<String, Array<EnrolmentStep>>)
