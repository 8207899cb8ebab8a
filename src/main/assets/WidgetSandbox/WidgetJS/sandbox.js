// Widget sandbox entry point: keeps the latest data, theme and width from the app and paints
// a card of the widget's height in the theme's background colour.
var state = { data: {}, theme: {}, width: 0 };

function onData(json) { state.data = JSON.parse(json); repaint(); }
function onTheme(json) { state.theme = JSON.parse(json); repaint(); }
function onWidth(width) { state.width = width; repaint(); }

function repaint() {
  if (state.width <= 0) return;
  var dark = state.theme.dark === true;
  paint(state.width, state.data.height || 100, dark ? "#000000" : "#ffffff");
}
