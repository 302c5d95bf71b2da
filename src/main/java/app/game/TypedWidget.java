package app.game;

/**
 * Node with a kind that can notify its screen
 */
public abstract class TypedWidget extends FocusNode {
	
	/**
	 * Kinds index Navigator's three slots, so every kind must stay within 0..2.
	 */
	public static final short KIND_DEFAULT = 0;
	
	public static final short KIND_PRIMARY = 1;
	
	public static final short KIND_SECONDARY = 2;
	
	//kind of component
	protected short kind;
	
	//Screen to notify
	protected Widget screen;
	
	public TypedWidget(Widget screen, short kind){
		this.screen = screen;
		this.kind = kind;
	}
	
	
	//Asks the screen to update
	public void notifyScreen(){
		if(screen != null) screen.update();
	}
	
	//component type return
	public short getKind(){
		return kind;
	}

}
