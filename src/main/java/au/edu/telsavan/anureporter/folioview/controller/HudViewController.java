package au.edu.telsavan.anureporter.folioview.controller;

public class HudViewController {
    public void showHud() {
        throw new UnsupportedOperationException("HUD is not written yet");
    }

    public void hideHud() {
        throw new UnsupportedOperationException("HUD is not written yet");
    }

    public boolean hudIsVisible() {
        throw new UnsupportedOperationException("HUD is not written yet");
    }

    public void startHudTimer() {
        throw new UnsupportedOperationException("HUD is not written yet");
    }
}
