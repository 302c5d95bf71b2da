package app.game;

/**
 * Source of indexed text labels
 */
public interface TextSource {

	//Gets the label at the index
	public String getLabel(int index);
	
	//Selects the language whose labels getLabel returns
	public void select(int index);
	
	//Returns the selected language
	public int getLanguage();
}
