package edu.nornedor.gdiac.growcrazy.level.plantAI;

import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.level.enums.FSMPlantState;

import java.util.ArrayList;

/**
 * Cycles a plant through AGRO and LULL states, switching at cumulative times derived from the
 * difficulty fractions and the level time limit.
 */
public class LullAgroController {

	//a counter for state transitions, starts at zero
	public int stateCounter = 0;
	//a list of states the plant will cycle through
	public ArrayList<FSMPlantState> states;
	//a list of times the state will change
	public float[] inBetweenTimes;
	//a boolean that if true, will remain in the same state FOREVER
	public boolean remainInState = false;

	public String difficulty;

	public float time;

	// the time limit for a single level
	public float timeLimit;

	// the array that stores ratios of time spent in Agro, lull, etc
	public float[] difficultyArr;
	
	public LullAgroController() {
		states = new ArrayList<>();
		states.add(FSMPlantState.AGRO);
		states.add(FSMPlantState.LULL);
	}

	public void setTimesFromDifficuly(String dif, int limit) {
		// timeLimit must be stored before setInBetweenTimes runs, because that method scales every
		// fraction by it.
		this.timeLimit = limit;
		switch(dif) {
		case "easy":
			setInBetweenTimes(MagicNum.EASY);
			difficultyArr = MagicNum.EASY;
			break;
		case "medium":
			// The constructor already holds one AGRO/LULL pair, so medium ends with four states
			// and hard with six.
			addPairs(1);
			setInBetweenTimes(MagicNum.MEDIUM);
			difficultyArr = MagicNum.MEDIUM;
			break;
		case "hard":
			addPairs(2);
			setInBetweenTimes(MagicNum.HARD);
			difficultyArr = MagicNum.HARD;
			break;
		case "noplant":
			setInBetweenTimes(MagicNum.NO_PLANT);
			difficultyArr = MagicNum.NO_PLANT;
			break;
		default:
			setInBetweenTimes(MagicNum.EASY);
			difficultyArr = MagicNum.EASY;
		}
	}
	
	/**
	 * Turns fractions into cumulative switch times; with a limit of 100 and fractions {0.2, 0.3,
	 * 0.5} this gives {20, 50, 100}.
	 */
	private void setInBetweenTimes(float[] times) {
		inBetweenTimes = new float[times.length];
		inBetweenTimes[0] = timeLimit * times[0];
		for(int i = 1; i < inBetweenTimes.length; i++) {
			inBetweenTimes[i] = inBetweenTimes[i-1] + times[i]*timeLimit;
		}
		for(float a : inBetweenTimes) {
		}
	}
	
	private void addPairs(int pairs) {
		for(int i = 0; i < pairs; i++) {
			states.add(FSMPlantState.AGRO);
			states.add(FSMPlantState.LULL);
		}
	}
	
	public void incrStateCounter(float timePassed) {
		if(!remainInState && timePassed >= inBetweenTimes[stateCounter]) {
			// Wraps back to the first switch time after the last one.
			stateCounter = (stateCounter + 1) % inBetweenTimes.length;
		}
	}
	
	/**
	 * Checks to see if the plant's state can cycle anymore
	 */
	public void checkRemainInState(float timePassed) {
		// Once past the last switch time, both update and incrStateCounter stop changing anything
		// until clear() is called.
		this.remainInState = (timePassed > inBetweenTimes[inBetweenTimes.length - 1]);
	}

	public void clear() {
		this.stateCounter = 0;
		remainInState = false;
	}
	// sets the plant's state once the current switch time has been reached
	public void update(float timePassed, PlantController plant) {
		// Uses the same test as incrStateCounter, so the plant receives the state at stateCounter
		// on every call from its switch time until the counter advances.
		if(!remainInState && timePassed >= inBetweenTimes[stateCounter]) {
			FSMPlantState state = states.get(stateCounter);
			plant.setLunchRush(state);
			System.out.println(state);
		}
	}
}
