// Reading view: the page's title and paragraphs are shown alone, in the reading styles. The
// browser's com_amazon_cloud9_immersion_callbacks hears when the page is ready.
var com_amazon_cloud9_immersion_handler = {
  colors: {WHITE: ["#ffffff", "#000000"], SEPIA: ["#f4ecd8", "#5b4636"], BLACK: ["#000000", "#ffffff"]},
  margins: {NARROW: "2%", NORMAL: "8%", WIDE: "16%"},
  lineHeights: {NARROW: "1.3", NORMAL: "1.6", WIDE: "2.0"},
  testImmersibility: function() {
    var paragraphs = document.getElementsByTagName("p");
    com_amazon_cloud9_immersion_callbacks.onTestComplete(paragraphs.length >= 3, location.href, "{}");
  },
  startImmersion: function(locale, styles) {
    var title = document.title, paragraphs = document.getElementsByTagName("p"), html = "";
    for (var i = 0; i < paragraphs.length; i++) {
      html += "<p>" + paragraphs[i].innerHTML + "</p>";
    }
    document.documentElement.lang = locale.replace("_", "-");
    document.body.innerHTML = "<h1></h1>" + html;
    document.body.firstChild.textContent = title;
    this.setStyles(styles);
    com_amazon_cloud9_immersion_callbacks.onFirstPageComplete(true, "{}");
    com_amazon_cloud9_immersion_callbacks.onAllPagesComplete(true, "{}");
  },
  setStyles: function(styles) {
    var style = document.body.style, colors = this.colors[styles.color_mode] || this.colors.WHITE;
    style.backgroundColor = colors[0];
    style.color = colors[1];
    style.fontSize = (10 + 2 * parseInt(styles.font_size, 10)) + "px";
    style.fontFamily = styles.font_family;
    style.margin = "0 " + (this.margins[styles.margin] || this.margins.NORMAL);
    style.lineHeight = this.lineHeights[styles.line_height] || this.lineHeights.NORMAL;
  }
};
