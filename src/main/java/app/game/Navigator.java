package app.game;

/**
 * UI focus navigation
 */
public class Navigator {
	
	//First node of the tree
	private FocusNode root;


	
	//Focused component
	private BaseWidget focused;

	//Pending busy operations
	private int busyCount;
	
	//Leaving via the focused component
	private boolean pendingTransition;
	
	//Leaving via a typed widget
	private boolean pendingCommand;
	
	//Kind of the typed widget to notify
	private short commandIndex;
	
	//Set once a transition has finished
	private boolean transitionDone;
	
	private static final int START_DELAY = 1;
	
	//Input is accepted once this drops below zero
	private int tickCounter;

	//Typed widgets by kind
	private TypedWidget[] slots;
	
	//Scroll listener
	private Refreshable listener;
	

	public Navigator() {
		focused = null;
		busyCount = 0;
		pendingTransition = false;
		pendingCommand = false;
		commandIndex = 0;
		transitionDone = false;
		// The counter starts at 1 and tick decrements it, so input is accepted only after two
		// ticks (1, 0, -1).
		tickCounter = 1;
		slots = new TypedWidget[3];
		slots[2] = slots[1] = slots[0] = null;
	}

	//Adds a node to the tree
	public void addChild(FocusNode child) {
		// The first node becomes the root, and later nodes are attached under it.
		if (root == null)
			root = child;
		else
			root.addChild(child);
		// The kind indexes a 3-slot array, so it must be 0..2. A later widget of the same kind
		// replaces the earlier one.
		if (child instanceof TypedWidget)
			slots[((TypedWidget) child).getKind()] = (TypedWidget) child;
	}

	public void setListener(Refreshable listener) {
		this.listener = listener;
	}

	public void beginBusy() {
		busyCount++;
	}

	public void endBusy() {
		busyCount--;
	}

	//Resets the state and focuses the first component
	public void reset() {
		busyCount = 0;
		pendingTransition = false;
		pendingCommand = false;
		transitionDone = false;
		tickCounter = 1;
		if (root != null) {
			// onEnter runs before nextFocus, so layout is done before focus is chosen.
			root.onEnter(this);
			focused = root.nextFocus();
		}
	}

	//Moves focus forward
	public void advance() {
		if (tickCounter < 0) {
			if (root != null && focused != null) {
				// At the end of the focus order focus stays put and the widget is highlighted
				// instead.
				BaseWidget w = focused.nextFocus();
				if (w != null)
					focused = w;
				else
					focused.highlight();
			}
			// The listener is notified even when focus does not move. ScrollMenu scrolls down on
			// refresh and up on reset.
			if (listener != null)
				listener.refresh();
			tickCounter = 1;
		}
	}

	//Moves focus back
	public void retreat() {
		if (tickCounter < 0) {
			if (root != null && focused != null) {
				BaseWidget w = focused.prevFocus();
				if (w != null)
					focused = w;
				else
					focused.highlight();
			}
			
			if (listener != null)
				listener.reset();
			tickCounter = 1;
		}
	}

	//Leaves the screen through the focused component
	public void activateFocused() {
		// Ignored while another exit is pending. Completion waits in tick until busyCount is 0.
		if ((tickCounter < 0) && (root != null) && (focused != null) && !pendingTransition && !pendingCommand) {
			root.onExit(this);
			pendingTransition = true;
			tickCounter = 1;
		}
	}

	//Leaves the screen through the typed widget of the given kind
	public void select(short index) {
		if ((tickCounter < 0) && (root != null) && (slots[index] != null)
				&& !pendingTransition && !pendingCommand) {
			root.onExit(this);
			pendingCommand = true;
			commandIndex = index;
			tickCounter = 1;
		}
	}

	//Finishes a pending transition or paints the tree
	public void tick() {
		tickCounter--;
		// A finished transition skips painting for that tick. Focused is non-null because
		// activateFocused required it.
		if (pendingTransition && busyCount == 0) {
			pendingTransition = false;
			pendingCommand = false;
			transitionDone = true;
			focused.requestRedraw();
			return;
		}
		if (pendingCommand && busyCount == 0) {
			pendingTransition = false;
			pendingCommand = false;
			transitionDone = true;
			slots[commandIndex].notifyScreen();
			return;
		} else {
			// Root must be set before tick is called with nothing pending.
			root.paint();
			return;
		}
	}

	public boolean isTransitionDone() {
		return transitionDone;
	}
}
