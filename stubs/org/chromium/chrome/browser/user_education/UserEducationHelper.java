// Stand-in for the Chromium engine's org.chromium.chrome.browser.user_education.UserEducationHelper (in-product
// help bubbles are not rebuilt).
package org.chromium.chrome.browser.user_education;

public class UserEducationHelper {}
