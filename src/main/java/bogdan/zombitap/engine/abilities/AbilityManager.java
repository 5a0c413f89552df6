/*
 * Names the bomb and brain abilities by string id and reports a count per id.
 */
package bogdan.zombitap.engine.abilities;

public class AbilityManager {

	public static final String BOMB_ABILITY = "bomb"; 
	public static final String BRAIN_ABILITY = "brain";
	
	public int countAbility(String aId){
		return 1;
	}
	
	public void buyAbility(String aId){
	}
	
}
