package edu.nornedor.gdiac.growcrazy.level.enums;

//Main State
public enum FSMPlantState {
    LULL, // will generate growth at midair
    AGRO // will generate growth growth at anchor
}
