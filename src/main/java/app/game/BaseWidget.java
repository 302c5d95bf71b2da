package app.game;

/**
 * Focusable UI component
 */
public abstract class BaseWidget extends FocusNode implements Focusable {
	
	//Screen this component is part of
	protected Widget screen;
	
	//Highlight flag
	protected boolean highlighted = false;
	
	//Registers the component with its screen
	public BaseWidget(Widget screen){
		this.screen = screen;
		// The screen must be non-null here, since setOwner is called on it directly.
		screen.setOwner(this);
	}
	
	//Width to return
	public abstract int getWidth2();
	
	//Height to return
	public abstract int getHeight2();
	
	//X position
	public abstract int getX();
	
	//Y position
	public abstract int getY();
	
	//Sets the X position
	public abstract void setX(int x);
	
	//Sets the Y position
	public abstract void setY(int y);
	
	/*
	 * @see app.game.FocusNode#onEnter(app.game.Navigator)
	 */
	public void onEnter(Navigator navigator) {
		super.onEnter(navigator);
		// This runs after the base onEnter, so every entry starts unhighlighted.
		highlighted = false;
	}

	//Asks the screen to update
	public void requestRedraw(){
		if(screen != null) screen.update();
	}

	//Visible while the screen is active
	public boolean isVisible(){
		// With no screen, the widget counts as hidden and disabled.
		return screen != null ? screen.isActive() : false;
	}
	
	//Enabled while the screen is active
	public boolean isEnabled(){
		return screen != null ? screen.isActive() :false;
	}
	
	public boolean isHighlighted(){
		return highlighted;
	}
	
	public void highlight(){
		highlighted=true;
	}
	
	public void unhighlight(){
		highlighted=false;
	}
	
	

}
