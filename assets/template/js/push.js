// Tells the app (androidInterface, the push SDK's JavascriptBridge) how the page's video plays.
(function () {
  var video = document.getElementsByTagName('video')[0];
  if (!video || !window.androidInterface) {
    return;
  }
  video.addEventListener('loadedmetadata', function () {
    androidInterface.notifyVideoDuration(String(Math.round(video.duration * 1000)));
  });
  video.addEventListener('play', function () { androidInterface.notifyVideoPlay(); });
  video.addEventListener('playing', function () { androidInterface.notifyPlaying(); });
  video.addEventListener('waiting', function () { androidInterface.notifyVideoWaiting(); });
  video.addEventListener('timeupdate', function () { androidInterface.notifyTimeUpdate(); });
  video.addEventListener('pause', function () {
    androidInterface.notifyVideoPause(Math.round(video.currentTime * 1000));
  });
  video.addEventListener('ended', function () { androidInterface.notifyVideoPlayEnd(); });
  video.addEventListener('error', function () { androidInterface.notifyVideoError(); });
  video.addEventListener('click', function () {
    androidInterface.notifyVideoClick(Math.round(video.currentTime * 1000));
  });
})();
