// Shared by the pages: the backend's URL and key are the pages' globals backend and key, and
// each page has an element with id status.
// One request of the backend's tables protocol; done gets the parsed answer.
function call(method, path, body, done) {
  var xhr = new XMLHttpRequest();
  xhr.open(method, backend + 'tables/' + path);
  xhr.setRequestHeader('X-ZUMO-APPLICATION', key);
  xhr.setRequestHeader('Content-Type', 'application/json');
  xhr.onload = function () {
    if (xhr.status < 300) done(JSON.parse(xhr.responseText));
    else show('The backend answered ' + xhr.status);
  };
  xhr.onerror = function () { show('The backend cannot be reached'); };
  xhr.send(body ? JSON.stringify(body) : null);
}

function show(text) { document.getElementById('status').textContent = text; }
