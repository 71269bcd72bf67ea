/*
 * Holds one exported row as a bean: a mutable list of column names plus sixty independent string
 * slots, each with a plain getter and setter. Nothing in this class links the list to the slots.
 * Whoever fills the bean decides that the n-th name in columnas belongs to campoN. All state lives
 * in the instance fields, and no call order is enforced. The accessors follow JavaBeans get/set
 * naming, so property-based tools see the slots as campo1 to campo60 and columnas as a read-only
 * property.
 */
package com.fenvalix.utiles;

import java.util.ArrayList;
import java.util.List;

/**
 * Una fila exportada: los nombres de sus columnas y los valores de las 60 primeras en campo1 a
 * campo60.
 */
public class MultipleBean {

    /**
     * Created with the instance, so getColumnas never returns null. The same ArrayList is handed
     * out on every call, so names added by one caller accumulate for all later readers. Duplicates
     * and nulls are kept, because ArrayList accepts both and nothing here checks them.
     */
    private List<String> columnas = new ArrayList<String>();
    /**
     * campo1 through campo60 start as null and keep whatever was last set, including null or "".
     * Position N is meant to mirror the N-th entry of columnas, so for a table with more than
     * sixty columns only the first sixty have somewhere to go.
     */
    private String campo1;
    private String campo2;
    private String campo3;
    private String campo4;
    private String campo5;
    private String campo6;
    private String campo7;
    private String campo8;
    private String campo9;
    private String campo10;
    private String campo11;
    private String campo12;
    private String campo13;
    private String campo14;
    private String campo15;
    private String campo16;
    private String campo17;
    private String campo18;
    private String campo19;
    private String campo20;
    private String campo21;
    private String campo22;
    private String campo23;
    private String campo24;
    private String campo25;
    private String campo26;
    private String campo27;
    private String campo28;
    private String campo29;
    private String campo30;
    private String campo31;
    private String campo32;
    private String campo33;
    private String campo34;
    private String campo35;
    private String campo36;
    private String campo37;
    private String campo38;
    private String campo39;
    private String campo40;
    private String campo41;
    private String campo42;
    private String campo43;
    private String campo44;
    private String campo45;
    private String campo46;
    private String campo47;
    private String campo48;
    private String campo49;
    private String campo50;
    private String campo51;
    private String campo52;
    private String campo53;
    private String campo54;
    private String campo55;
    private String campo56;
    private String campo57;
    private String campo58;
    private String campo59;
    /**
     * This is the last slot. There is no indexed accessor, so code that fills the bean by column
     * position must map positions 1 to 60 onto the named setters itself. Supporting a sixty-first
     * column needs a new field plus its getter and setter.
     */
    private String campo60;

    /**
     * La lista propia del bean; quien la llena le agrega los nombres.
     */
    public List<String> getColumnas() {
        // Returns the live list rather than a copy, so getColumnas().add(...) is how names get
        // into the bean. The bean has no setter for the list, so it cannot be swapped for another
        // one.
        return columnas;
    }

    /**
     * Like every getCampoN below, this returns the stored reference with no default or conversion.
     * A slot that was never set reads as null, not "". Any "" a caller sees was stored that way by
     * whoever filled the bean.
     */
    public String getCampo1() {
        return campo1;
    }

    /**
     * Like every setCampoN below, this stores the value exactly as given, with no trimming, length
     * limit or check against columnas. A second call replaces the earlier value.
     */
    public void setCampo1(String campo1) {
        this.campo1 = campo1;
    }

    public String getCampo2() {
        return campo2;
    }

    public void setCampo2(String campo2) {
        this.campo2 = campo2;
    }

    public String getCampo3() {
        return campo3;
    }

    public void setCampo3(String campo3) {
        this.campo3 = campo3;
    }

    public String getCampo4() {
        return campo4;
    }

    public void setCampo4(String campo4) {
        this.campo4 = campo4;
    }

    public String getCampo5() {
        return campo5;
    }

    public void setCampo5(String campo5) {
        this.campo5 = campo5;
    }

    public String getCampo6() {
        return campo6;
    }

    public void setCampo6(String campo6) {
        this.campo6 = campo6;
    }

    public String getCampo7() {
        return campo7;
    }

    public void setCampo7(String campo7) {
        this.campo7 = campo7;
    }

    public String getCampo8() {
        return campo8;
    }

    public void setCampo8(String campo8) {
        this.campo8 = campo8;
    }

    public String getCampo9() {
        return campo9;
    }

    public void setCampo9(String campo9) {
        this.campo9 = campo9;
    }

    public String getCampo10() {
        return campo10;
    }

    public void setCampo10(String campo10) {
        this.campo10 = campo10;
    }

    public String getCampo11() {
        return campo11;
    }

    public void setCampo11(String campo11) {
        this.campo11 = campo11;
    }

    public String getCampo12() {
        return campo12;
    }

    public void setCampo12(String campo12) {
        this.campo12 = campo12;
    }

    public String getCampo13() {
        return campo13;
    }

    public void setCampo13(String campo13) {
        this.campo13 = campo13;
    }

    public String getCampo14() {
        return campo14;
    }

    public void setCampo14(String campo14) {
        this.campo14 = campo14;
    }

    public String getCampo15() {
        return campo15;
    }

    public void setCampo15(String campo15) {
        this.campo15 = campo15;
    }

    public String getCampo16() {
        return campo16;
    }

    public void setCampo16(String campo16) {
        this.campo16 = campo16;
    }

    public String getCampo17() {
        return campo17;
    }

    public void setCampo17(String campo17) {
        this.campo17 = campo17;
    }

    public String getCampo18() {
        return campo18;
    }

    public void setCampo18(String campo18) {
        this.campo18 = campo18;
    }

    public String getCampo19() {
        return campo19;
    }

    public void setCampo19(String campo19) {
        this.campo19 = campo19;
    }

    public String getCampo20() {
        return campo20;
    }

    public void setCampo20(String campo20) {
        this.campo20 = campo20;
    }

    public String getCampo21() {
        return campo21;
    }

    public void setCampo21(String campo21) {
        this.campo21 = campo21;
    }

    public String getCampo22() {
        return campo22;
    }

    public void setCampo22(String campo22) {
        this.campo22 = campo22;
    }

    public String getCampo23() {
        return campo23;
    }

    public void setCampo23(String campo23) {
        this.campo23 = campo23;
    }

    public String getCampo24() {
        return campo24;
    }

    public void setCampo24(String campo24) {
        this.campo24 = campo24;
    }

    public String getCampo25() {
        return campo25;
    }

    public void setCampo25(String campo25) {
        this.campo25 = campo25;
    }

    public String getCampo26() {
        return campo26;
    }

    public void setCampo26(String campo26) {
        this.campo26 = campo26;
    }

    public String getCampo27() {
        return campo27;
    }

    public void setCampo27(String campo27) {
        this.campo27 = campo27;
    }

    public String getCampo28() {
        return campo28;
    }

    public void setCampo28(String campo28) {
        this.campo28 = campo28;
    }

    public String getCampo29() {
        return campo29;
    }

    public void setCampo29(String campo29) {
        this.campo29 = campo29;
    }

    public String getCampo30() {
        return campo30;
    }

    public void setCampo30(String campo30) {
        this.campo30 = campo30;
    }

    public String getCampo31() {
        return campo31;
    }

    public void setCampo31(String campo31) {
        this.campo31 = campo31;
    }

    public String getCampo32() {
        return campo32;
    }

    public void setCampo32(String campo32) {
        this.campo32 = campo32;
    }

    public String getCampo33() {
        return campo33;
    }

    public void setCampo33(String campo33) {
        this.campo33 = campo33;
    }

    public String getCampo34() {
        return campo34;
    }

    public void setCampo34(String campo34) {
        this.campo34 = campo34;
    }

    public String getCampo35() {
        return campo35;
    }

    public void setCampo35(String campo35) {
        this.campo35 = campo35;
    }

    public String getCampo36() {
        return campo36;
    }

    public void setCampo36(String campo36) {
        this.campo36 = campo36;
    }

    public String getCampo37() {
        return campo37;
    }

    public void setCampo37(String campo37) {
        this.campo37 = campo37;
    }

    public String getCampo38() {
        return campo38;
    }

    public void setCampo38(String campo38) {
        this.campo38 = campo38;
    }

    public String getCampo39() {
        return campo39;
    }

    public void setCampo39(String campo39) {
        this.campo39 = campo39;
    }

    public String getCampo40() {
        return campo40;
    }

    public void setCampo40(String campo40) {
        this.campo40 = campo40;
    }

    public String getCampo41() {
        return campo41;
    }

    public void setCampo41(String campo41) {
        this.campo41 = campo41;
    }

    public String getCampo42() {
        return campo42;
    }

    public void setCampo42(String campo42) {
        this.campo42 = campo42;
    }

    public String getCampo43() {
        return campo43;
    }

    public void setCampo43(String campo43) {
        this.campo43 = campo43;
    }

    public String getCampo44() {
        return campo44;
    }

    public void setCampo44(String campo44) {
        this.campo44 = campo44;
    }

    public String getCampo45() {
        return campo45;
    }

    public void setCampo45(String campo45) {
        this.campo45 = campo45;
    }

    public String getCampo46() {
        return campo46;
    }

    public void setCampo46(String campo46) {
        this.campo46 = campo46;
    }

    public String getCampo47() {
        return campo47;
    }

    public void setCampo47(String campo47) {
        this.campo47 = campo47;
    }

    public String getCampo48() {
        return campo48;
    }

    public void setCampo48(String campo48) {
        this.campo48 = campo48;
    }

    public String getCampo49() {
        return campo49;
    }

    public void setCampo49(String campo49) {
        this.campo49 = campo49;
    }

    public String getCampo50() {
        return campo50;
    }

    public void setCampo50(String campo50) {
        this.campo50 = campo50;
    }

    public String getCampo51() {
        return campo51;
    }

    public void setCampo51(String campo51) {
        this.campo51 = campo51;
    }

    public String getCampo52() {
        return campo52;
    }

    public void setCampo52(String campo52) {
        this.campo52 = campo52;
    }

    public String getCampo53() {
        return campo53;
    }

    public void setCampo53(String campo53) {
        this.campo53 = campo53;
    }

    public String getCampo54() {
        return campo54;
    }

    public void setCampo54(String campo54) {
        this.campo54 = campo54;
    }

    public String getCampo55() {
        return campo55;
    }

    public void setCampo55(String campo55) {
        this.campo55 = campo55;
    }

    public String getCampo56() {
        return campo56;
    }

    public void setCampo56(String campo56) {
        this.campo56 = campo56;
    }

    public String getCampo57() {
        return campo57;
    }

    public void setCampo57(String campo57) {
        this.campo57 = campo57;
    }

    public String getCampo58() {
        return campo58;
    }

    public void setCampo58(String campo58) {
        this.campo58 = campo58;
    }

    public String getCampo59() {
        return campo59;
    }

    public void setCampo59(String campo59) {
        this.campo59 = campo59;
    }

    /**
     * Getter for the highest slot, the sixtieth column. Reading past it is impossible by design:
     * there is no campo61.
     */
    public String getCampo60() {
        return campo60;
    }

    /**
     * Setter for the highest slot. The same overwrite and null rules apply as for the other
     * fifty-nine.
     */
    public void setCampo60(String campo60) {
        this.campo60 = campo60;
    }
}
