import game2.SaveData;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

// TextInputForm — MIDP Form subclass.
// Asks for two text values that are stored in SaveData.
public class TextInputForm extends Form implements CommandListener {

  private MIDlet midlet;
  private Canvas returnCanvas; // Canvas shown again when the form is closed.
  public static final int MODE_SHORT_INPUT = 1;
  public static final int MODE_INFO = 2;
  public static final int MODE_ALT_INPUT = 3;
  public static final int MODE_LONG_INPUT = 4;
  private int mode;

  private TextField tf_name; // First input field.
  public String value_name; // Value of the first field.

  private TextField tf_tag; // Second input field.
  public String value_tag; // Value of the second field.

  private Command cmd_ok; // Command to send inputs.
  private Command cmd_cancel; // Command for exiting TextInputForm.
  public int active;

  Image icon;

  // Constructor. Takes reference to the parent MIDlet and game canvas.
  public TextInputForm(MIDlet midlet, Canvas returnCanvas) 
  {
    super(SaveData.strings.getLabel(2));

    this.midlet = midlet;
    this.returnCanvas = returnCanvas;

    // Load stored values.
    value_name = SaveData.profileName;
    value_tag = SaveData.profileTag;
    cmd_ok = null;
    cmd_cancel = null;
    active = 0;

  }

  public void show(int state) {
    showWithTitle(state, null);
  }

  public void showWithTitle(int state, String title) {

    this.mode = state;
    // Values are reloaded from SaveData each time, so a cancelled earlier visit, which nulls them,
    // does not carry over.
    value_name = SaveData.profileName;
    value_tag = SaveData.profileTag;

    // Only the two input modes add fields and commands; other modes show the form as it stands.
    switch(mode) {

      case MODE_SHORT_INPUT:

        // Ten characters at most here, thirty in the long mode.
        tf_name = new TextField(SaveData.strings.getLabel(66) + ":", value_name, 10, TextField.ANY);
        // SENSITIVE with no base constraint means any text, flagged as not to be stored or
        // suggested by the device.
        tf_tag = new TextField(SaveData.strings.getLabel(57) + ":", value_tag, 10, TextField.SENSITIVE);

        if(title != null) append(title);
        append(tf_name);
        append(tf_tag);

        append(SaveData.strings.getLabel(49));

        cmd_ok = new Command(SaveData.strings.getLabel(48), Command.OK, 1);
        cmd_cancel = new Command(SaveData.strings.getLabel(6), Command.BACK, 2);
        addCommand(cmd_ok);
        addCommand(cmd_cancel);
        setCommandListener(this);
        break;

      case MODE_LONG_INPUT:

        tf_name = new TextField(SaveData.strings.getLabel(48) + ":", value_name, 30, TextField.ANY);
        tf_tag = new TextField(SaveData.strings.getLabel(57) + ":", value_tag, 30, TextField.ANY);

        if(title != null) append(title);
        append(tf_name);
        append(tf_tag);

        append(SaveData.strings.getLabel(49));

        cmd_ok = new Command(SaveData.strings.getLabel(61), Command.OK, 1);
        cmd_cancel = new Command(SaveData.strings.getLabel(6), Command.BACK, 2);
        addCommand(cmd_ok);
        addCommand(cmd_cancel);
        setCommandListener(this);
        break;

    }

    if(Display.getDisplay(midlet).getCurrent() != this) Display.getDisplay(midlet).setCurrent(this);
    // active is 1 while the form is up and goes back to 0 after any command.
    active = 1;
  }

  // Event handler for user actions. Works different for each mode.
  public void commandAction(Command c, Displayable d) {

    if(c == cmd_ok) {

      switch(mode) {

        case MODE_SHORT_INPUT:
        case MODE_LONG_INPUT:

          // Both fields must be non-blank after trimming; otherwise the earlier values stay and
          // are written back unchanged. Accepted text is stored untrimmed.
          if(tf_name.getString().trim().length() > 0 && tf_tag.getString().trim().length() > 0) {
            value_name = tf_name.getString();
            value_tag = tf_tag.getString();
          }
          break;

      }

      // Save entered values back to persistent storage.
      SaveData.profileName = value_name;
      SaveData.profileTag = value_tag;

    } else {
      // If exit was pressed, clear the entered values.
      value_name = null;
      // Cancel leaves SaveData untouched; only the public copies are cleared.
      value_tag = null;

    }

    // Cleanup all form elements.
    tf_tag = null;
    tf_name = null;
    // Items and commands are removed so the next show starts from an empty form; otherwise
    // appended fields and newly created commands would pile up.
    removeCommand(cmd_ok);
    removeCommand(cmd_cancel);
    cmd_cancel = null;
    cmd_ok = null;

    // Remove all UI elements from the form itself.
    deleteAll();

    // Switch the display back to the game canvas.
    if(Display.getDisplay(midlet).getCurrent() != returnCanvas) Display.getDisplay(midlet).setCurrent(returnCanvas);

    active = 0;
  }

}
