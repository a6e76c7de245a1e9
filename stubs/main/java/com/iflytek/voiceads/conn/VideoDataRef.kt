// Stand-in for the iFLYTEK voiceads SDK's video ad data (not served by any registry).
package com.iflytek.voiceads.conn

/** duration: the video's length in seconds. */
class VideoDataRef(val duration: Int)
