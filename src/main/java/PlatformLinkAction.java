class PlatformLinkAction extends app.game.Widget {

    public void update() {
        // linkOpened becomes true only when platformRequest returns without throwing; failures are
        // ignored.
        try {
            ((RAMIDlet) BoundsCheck.this.client.midlet).platformRequest("http://wap.portal.example/robot_alliance-None-/");
            BoundsCheck.this.linkOpened = true;
        } catch(Exception e) {}
    }

    public boolean isActive() { return true; }
}
