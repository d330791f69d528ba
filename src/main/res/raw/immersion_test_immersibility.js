// Reading view test: a page is suitable for reading when it has enough paragraphs of text. The
// answer goes to the browser's com_amazon_cloud9_immersion_callbacks.
var com_amazon_cloud9_immersion_handler = com_amazon_cloud9_immersion_handler || {
  testImmersibility: function() {
    var text = 0, paragraphs = document.getElementsByTagName("p");
    for (var i = 0; i < paragraphs.length; i++) {
      text += paragraphs[i].textContent.length;
    }
    var immersible = paragraphs.length >= 3 && text >= 500;
    com_amazon_cloud9_immersion_callbacks.onTestComplete(immersible, location.href,
        JSON.stringify({paragraphs: paragraphs.length, characters: text}));
  }
};
