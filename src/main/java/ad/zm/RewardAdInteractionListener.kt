/*
 * Callbacks for a reward video: completion, error and bar click.
 */
package ad.zm

interface RewardAdInteractionListener {
    fun onVideoComplete()
    fun onVideoError()
    fun onAdVideoBarClick()
}
