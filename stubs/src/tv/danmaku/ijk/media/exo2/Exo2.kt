/*
 * Stand-in for GSYVideoPlayer's ExoPlayer kernel and cache (ijkplayer's exo2 module), which Maven Central
 * doesn't serve: the app only names them to GSYVideoPlayer, whose stand-in plays through MediaPlayer.
 */
package tv.danmaku.ijk.media.exo2

class Exo2PlayerManager

class ExoPlayerCacheManager
