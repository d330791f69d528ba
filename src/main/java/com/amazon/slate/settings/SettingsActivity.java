package com.amazon.slate.settings;

public class SettingsActivity {
    public void setResult(int a0) {}
    public void finish() {}
    public java.lang.Object getIntent() {return null;}
    public java.lang.String getString(java.lang.Object a0) {return null;}
    public java.lang.Object findViewById(java.lang.Object a0) {return null;}
    public void onCreate(android.os.Bundle a0) {}
    public void setContentView(java.lang.Object a0) {}
    public java.lang.Object getWindow() {return null;}
    public boolean onOptionsItemSelected(android.view.MenuItem a0) {return false;}
    public void onSaveInstanceState(android.os.Bundle a0) {}
    public void onStart() {}
    public void onStop() {}
    public boolean isFinishing() {return false;}
    public void onDestroy() {}
    public void onResume() {}
    public java.lang.String getString(java.lang.Object a0, java.lang.String a1) {return null;}
}
