window.onerror = function (message, source, line) {
    console.error(message + ' at ' + source + ':' + line);
    return false;
};
