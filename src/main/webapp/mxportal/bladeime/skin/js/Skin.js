var MONTERO_REFRESH_INTERVAL = 60000;

function autoRefreshMontero() {
  refreshFrame.onload = resetDisplayOnAutoRefresh;
  refreshFrame.src = linkUrl;
}

function copyFromRefreshFrame(id) {
  document.getElementById(id).innerHTML = refreshFrame.contentWindow.document.getElementById(id).innerHTML;
}

function updateRefreshTimeStamp() {
  copyFromRefreshFrame("timetd");
}

function startRefreshForHpUx() {
  setTimeout("autoRefreshMontero()", MONTERO_REFRESH_INTERVAL);
}

function resetDisplayOnAutoRefreshForHpUx() {
  copyFromRefreshFrame("PERFORMACE_PAGE");
  startRefreshForHpUx();
}
