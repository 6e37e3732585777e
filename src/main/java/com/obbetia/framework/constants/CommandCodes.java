/*
 * Holds plain int command codes as public static final fields, with no behavior. Each name ends in
 * the number it carries, and each *_ALT field repeats a value already defined under another name,
 * so CODE_3 and CODE_3_ALT are both 3. Every field is a compile-time constant, so javac copies the
 * number into each class that reads it. A changed value therefore only takes effect in callers
 * that are recompiled.
 */
package com.obbetia.framework.constants;

// Numeric command codes; several values appear under more than one name.
public class CommandCodes {
    public static final int CODE_83 = 83;
    public static final int CODE_3 = 3;

    
    /**
     * CODE_3_ALT equals CODE_3. A switch that lists both as case labels fails to compile with a
     * duplicate label, and the same holds for every *_ALT pair in this class.
     */
    public static final int CODE_3_ALT = 3;
    public static final int CODE_761 = 761;
    public static final int CODE_762 = 762; 
    public static final int CODE_228 = 228; 
    public static final int CODE_745 = 745;
    /**
     * Repeats CODE_228, and the next line repeats CODE_745, so comparing a received code with ==
     * matches both names of each pair.
     */
    public static final int CODE_228_ALT = 228; 
    public static final int CODE_745_ALT = 745;
    public static final int CODE_183 = 183; 
    public static final int CODE_184 = 184;  
    public static final int CODE_185 = 185; 
    public static final int CODE_186 = 186;
    public static final int CODE_230 = 230; 
    public static final int CODE_747 = 747;
    public static final int CODE_231 = 231; 
    public static final int CODE_748 = 748;
    public static final int CODE_232 = 232; 
    public static final int CODE_749 = 749;
    public static final int CODE_78 = 78; 
    public static final int CODE_165 = 165;
    public static final int CODE_247 = 247; 
    public static final int CODE_793 = 793;
    public static final int CODE_248 = 248; 
    public static final int CODE_794 = 794; 
    public static final int CODE_249 = 249; 
    public static final int CODE_26 = 26; 
    public static final int CODE_166 = 166;
    public static final int CODE_167 = 167; 
    public static final int CODE_24 = 24; 
    public static final int CODE_25 = 25;
    public static final int CODE_164 = 164; 
    public static final int CODE_178 = 178; 
    public static final int CODE_227 = 227; 
    public static final int CODE_744 = 744;
    public static final int CODE_763 = 763; 
    public static final int CODE_82 = 82; 

    public static final int CODE_708 = 708; 
    public static final int CODE_710 = 710; 
    public static final int CODE_713 = 713; 
    public static final int CODE_716 = 716; 
    public static final int CODE_717 = 717; 
    public static final int CODE_718 = 718; 
    public static final int CODE_715 = 715; 

    public static final int CODE_727 = 727; 
    public static final int CODE_728 = 728; 
    public static final int CODE_781 = 781; 
    public static final int CODE_729 = 729; 
    /**
     * Same value as CODE_744 declared earlier; renumbering one without the other makes the two
     * names disagree.
     */
    public static final int CODE_744_ALT = 744; 
    public static final int CODE_758 = 758; 
    public static final int CODE_770 = 770; 
    public static final int CODE_767 = 767;
    public static final int CODE_756 = 756; 
    public static final int CODE_769 = 769; 
    public static final int CODE_768 = 768; 
    /**
     * CODE_137, CODE_138, CODE_140 and CODE_141 each have an *_ALT twin further down with the same
     * number, so a lookup by value cannot tell which name was meant.
     */
    public static final int CODE_137 = 137; 
    public static final int CODE_138 = 138; 
    public static final int CODE_771 = 771; 
    public static final int CODE_772 = 772; 
    public static final int CODE_141 = 141; 

    public static final int CODE_140 = 140; 
    public static final int CODE_780 = 780; 

    public static final int CODE_760 = 760; 

    public static final int CODE_795 = 795; 
    public static final int CODE_250 = 250;
    /**
     * This line holds two declarations, CODE_796 and CODE_251, so a search that scans one field
     * per line can miss the second.
     */
    public static final int CODE_796 = 796; public static final int CODE_251 = 251;
    public static final int CODE_797 = 797; 
    public static final int CODE_252 = 252; 
    public static final int CODE_798 = 798; 
    public static final int CODE_253 = 253;
    public static final int CODE_799 = 799;
    public static final int CODE_254 = 254; 
    public static final int CODE_800 = 800; 
    public static final int CODE_255 = 255;
    public static final int CODE_801 = 801;
    public static final int CODE_256 = 256; 
    public static final int CODE_802 = 802;

    
    public static final int CODE_700 = 700; 
    public static final int CODE_701 = 701; 
    public static final int CODE_704 = 704; 
    public static final int CODE_705 = 705; 
    public static final int CODE_706 = 706;
    public static final int CODE_726 = 726; 
    public static final int CODE_702 = 702; 
    public static final int CODE_703 = 703; 
    public static final int CODE_720 = 720; 
    public static final int CODE_721 = 721;
    public static final int CODE_722 = 722; 
    public static final int CODE_759 = 759; 
    public static final int CODE_807 = 807; 
    public static final int CODE_808 = 808; 
    public static final int CODE_813 = 813;
    public static final int CODE_806 = 806; 
    public static final int CODE_805 = 805;
    public static final int CODE_809 = 809;
    public static final int CODE_810 = 810; 
    public static final int CODE_765 = 765;
    public static final int CODE_764 = 764; 
    public static final int CODE_229 = 229; 
    public static final int CODE_746 = 746; 
    public static final int CODE_784 = 784; 

    public static final int CODE_67 = 67;
    public static final int CODE_131 = 131;
    public static final int CODE_132 = 132;
    public static final int CODE_133 = 133;
    public static final int CODE_134 = 134;
    public static final int CODE_135 = 135;
    public static final int CODE_136 = 136;

    /**
     * Twins of CODE_137 and CODE_138 above; a map keyed by these ints keeps a single entry for
     * each pair.
     */
    public static final int CODE_137_ALT = 137;
    public static final int CODE_138_ALT = 138;
    
    public static final int CODE_139 = 139;

    public static final int CODE_140_ALT = 140;
    public static final int CODE_141_ALT = 141;
    public static final int CODE_142 = 142;
    
    
    public static final int CODE_92 = 92;
    public static final int CODE_93 = 93;
    public static final int CODE_117 = 117;
    public static final int CODE_118 = 118;

    
    public static final int CODE_785 = 785;
    /**
     * One declaration split over three lines, so a text search for the name followed by "= 788"
     * will not find it.
     */
    public static final int
        CODE_788 =
        788;

    /**
     * Nothing in the class rejects a repeated number, so any new code has to be checked by hand
     * against all the values above.
     */
    public static final int CODE_803 = 803;
    public static final int CODE_804 = 804;

}
