package ad.helper

/** One event record as queried (SELECT act,code) and as uploaded. */
data class ReportTuple(val act: String, val code: String)
