/*
 * A mutable holder of one ad's fields; every String field defaults to null except link, which
 * defaults to "", and both Int fields default to 0.
 */
package ad.zm

class ZMAdSlot(
    var sspName: String? = null,
    var strategyId: String? = null,
    var main_button_scheme: String? = null,
    var main_video_1: String? = null,
    var deep_link: String? = null,
    var link: String = "",
    var main_img_1: String? = null,
    var main_title_1: String? = null,
    var main_comments: Int = 0,
    var main_star_level: Int = 0,
    var main_img_2: String? = null,
    var main_title_2: String? = null
)
