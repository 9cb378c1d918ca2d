/*
 * Builds a tree of items for a program list screen. A section node (my programs, machine programs
 * or a custom area) owns a children list, which the add methods fill with leaf items. Each leaf
 * records its display data and holds at most one backing model: a custom program, an extended
 * custom program, a machine program or a storable washer/dishwasher program. The type code drives
 * both the label chosen by getLabel and the filtering in addedChildren and addableChildren.
 */
package it.pelralix.core.nfc.models;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProgramsListObject implements Serializable {
    /**
     * Codes stored in type. The first three are section nodes; the rest mark leaf kinds
     * (MYPROGRAM, MMPROG, PROGRAM) or button rows.
     */
    public static final int MY_PROG = 0;
    public static final int MACHINE_PROGRAMS = 1;
    public static final int CUSTOM_AREA = 2;
    public static final int MMPROG = 3;
    public static final int MYPROGRAM = 4;
    public static final int PROGRAM = 7;
    public static final int PLUS_BUTTON = 8;
    public static final int FILTER_BUTTON = 9;


    /**
     * Only a MY_PROG section counts as special.
     */
    public boolean isSpecial(){
        return type == MY_PROG;
    }

    public int type;

    public String programType = null;
    public String key = null;

    /**
     * Child items of a section. The add methods append here, and the two filter methods read from
     * it.
     */
    public ArrayList<ProgramsListObject> children = new ArrayList<ProgramsListObject>();

    public String label = "";

    /**
     * Section types get a fixed resource string, a custom area uses its own label, and every other
     * type falls back to title. So a leaf with no title yields null.
     */
    public String getLabel(Context c) {
        switch (type) {
            case MY_PROG:
                return c.getString(R.string.NFC_PROGRAMS_MENU_MY_PROGRAMS);
            case MACHINE_PROGRAMS:
                return c.getString(R.string.NFC_PROGRAMS_MENU_MACHINE_PROGRAMS);
            case CUSTOM_AREA:
                return label;

            default:
                return title;
        }
    }

    public int icon;
    public String title;
    public String description;
    public String getDescription(){
        return description;
    }
    public boolean launchable;
    public boolean removable;
    public boolean added;

    public CandyWasherNFCStorableProgram storableModel;
    public CandyDishWasherNFCStorableProgram storableModelDW;
    public CandyProgram candyProgram;

    public NFCCustomProgram customProgram;
    /**
     * Set only by addMyProgramExtended or the setter. The other add methods never touch it, so it
     * stays null for those children.
     */
    protected NFCCustomProgramExtended customProgramExtended;

    public boolean isOpen;

    public ProgramsListObject(int type) {
        this.type = type;
    }

    public String plusButtonKey;

    /**
     * Builds a custom-area section. getLabel returns the label given here, and key stays available
     * to tell areas apart.
     */
    public ProgramsListObject(String label, String key) {
        this.type = CUSTOM_AREA;
        this.label = label;
        this.key = key;
    }

    /**
     * Adds a MYPROGRAM leaf backed by a plain custom program. The storable and machine program
     * fields stay null, so only customProgram identifies what the item runs.
     */
    public void addMyProgram(int icon, String title, String description, boolean launchable, boolean added, boolean removable, NFCCustomProgram customProgram) {
        ProgramsListObject po = new ProgramsListObject(MYPROGRAM);
        po.icon = icon;
        po.title = title;
        po.description = description;
        po.launchable = launchable;
        po.added = added;
        po.removable = removable;
        po.storableModel = null;
        po.candyProgram = null;
        po.customProgram = customProgram;
        children.add(po);
    }
    /**
     * Like addMyProgram, but sets customProgramExtended and clears customProgram, so exactly one
     * custom model is set on the child.
     */
    public void addMyProgramExtended(int icon, String title, String description, boolean launchable, boolean added, boolean removable, NFCCustomProgramExtended customProgramExtended){
        ProgramsListObject po = new ProgramsListObject(MYPROGRAM);
        po.icon = icon;
        po.title = title;
        po.description = description;
        po.launchable = launchable;
        po.added = added;
        po.removable = removable;
        po.storableModel = null;
        po.candyProgram = null;
        po.customProgram = null;
        po.customProgramExtended = customProgramExtended;
        children.add(po);
    }

    /**
     * Adds an MMPROG leaf backed by a machine program.
     */
    public void addMachineProgram(int icon, String title, String description, boolean launchable, boolean added, boolean removable, CandyProgram candyProgram) {
        ProgramsListObject po = new ProgramsListObject(MMPROG);
        po.icon = icon;
        po.title = title;
        po.description = description;
        po.launchable = launchable;
        po.added = added;
        po.removable = removable;
        po.storableModel = null;
        po.candyProgram = candyProgram;
        po.customProgram = null;
        children.add(po);
    }

    /**
     * Adds a PROGRAM leaf backed by a washer storable model. Only PROGRAM leaves can ever be
     * returned by addableChildren.
     */
    public void addProgram(int icon, String title, String description, boolean launchable, boolean added, boolean removable, CandyWasherNFCStorableProgram storableModel) {
        ProgramsListObject po = new ProgramsListObject(PROGRAM);
        po.icon = icon;
        po.title = title;
        po.description = description;
        po.launchable = launchable;
        po.added = added;
        po.removable = removable;
        po.storableModel = storableModel;
        po.candyProgram = null;
        po.customProgram = null;
        children.add(po);
    }

    /**
     * Dishwasher overload: sets storableModelDW and leaves storableModel at its default of null.
     */
    public void addProgram(int icon, String title, String description, boolean launchable, boolean added, boolean removable, CandyDishWasherNFCStorableProgram storableModelDW) {
        ProgramsListObject po = new ProgramsListObject(PROGRAM);
        po.icon = icon;
        po.title = title;
        po.description = description;
        po.launchable = launchable;
        po.added = added;
        po.removable = removable;
        po.storableModelDW = storableModelDW;
        po.candyProgram = null;
        po.customProgram = null;
        children.add(po);
    }
    /**
     * The button row only carries a key. Its flags stay false, so addedChildren still includes it
     * because it is not removable.
     */
    public void addPlusButton(String key) {
        ProgramsListObject po = new ProgramsListObject(PLUS_BUTTON);
        po.plusButtonKey = key;
        children.add(po);
    }


    /**
     * Keeps children that were added or cannot be removed, in list order. For example, a
     * non-removable machine program and a plus button are always kept, while a removable program
     * that was not added is dropped.
     */
    public Collection<? extends ProgramsListObject> addedChildren() {
        List<ProgramsListObject> l = new ArrayList<>();
        for (ProgramsListObject f : children) {
            if (f.added || !f.removable) l.add(f);
        }
        return l;
    }

    /**
     * Returns only PROGRAM leaves not yet added. These are the candidates a user can still add,
     * and other leaf kinds are never offered.
     */
    public List<ProgramsListObject> addableChildren() {
        List<ProgramsListObject> l = new ArrayList<>();
        for (ProgramsListObject f : children) {
            if (f.type == PROGRAM && !f.added) l.add(f);
        }
        return l;
    }
    public NFCCustomProgramExtended getCustomProgramExtended() {
        return customProgramExtended;
    }

    public void setCustomProgramExtended(NFCCustomProgramExtended customProgramExtended) {
        this.customProgramExtended = customProgramExtended;
    }
}
