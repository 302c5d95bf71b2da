package app.game;

/**
 * Source of indexed text labels
 */
public interface TextSource {

	//Gets the label at the index
	public String getLabel(int index);
	
	//Selects the label at the index
	public void select(int index);
	
	//Returns the number of labels
	public int getCount();
}
