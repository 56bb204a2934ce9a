/*
 * Holds integer attribute ids grouped into shared arrays, plus int constants that give positions
 * inside some of those arrays; the only work done here is building each array once when the class
 * is initialized. The ids fall in two ranges: those near 16842752 (hex 0x0101xxxx) and those near
 * 2130968576 (hex 0x7F04xxxx). In each array that mixes the two ranges, the smaller ids come
 * first. Code pairs an array with its INDEX constants, so each constant's value must equal the
 * position of its id in that array. Many ids recur across arrays, but each array is a separate
 * object and no array refers to another.
 */
package app.resources;

/**
 * Styleable attribute id arrays and the positions of their entries.
 * Each array is named after its first attribute id and its length (or its last
 * attribute id where that alone tells two arrays apart); each index constant is
 * named after the array it points into and the position it holds.
 */
public abstract class ResourceIds {

    /**
     * The first id, 2130968650, is 0x7F04004A in hex, and the array holds 29 ids; together these
     * give the name. Every id here is in the 0x7F04 range. It opens with the same two ids as
     * ATTRS_7F04004A_6 and also holds three of that array's other four ids, so only the length
     * suffix separates the two names. No INDEX constants are declared for it.
     */
    public final static int[] ATTRS_7F04004A_29 = new int[]{2130968650, 2130968657, 2130968658, 2130968955, 2130968956,
            2130968957, 2130968958, 2130968959, 2130968960, 2130969001, 2130969020, 2130969021, 2130969053, 2130969178,
            2130969186, 2130969192, 2130969193, 2130969214, 2130969233, 2130969256, 2130969384, 2130969538, 2130969588,
            2130969595, 2130969596, 2130969717, 2130969721, 2130969857, 2130969871};
    /**
     * Holds only 16842931 (0x010100B3). ATTRS_010100B3_7, ATTRS_010100B3_4 and ATTRS_010100B3_36
     * start with the same id, so the length suffix tells them apart. Here final fixes only the
     * array reference: a write into an element would change the id for every reader of this shared
     * array.
     */
    public final static int[] ATTRS_010100B3_1 = new int[]{16842931};
    /**
     * 16843071 is 0x0101013F. The same id is position 0 of ATTRS_0101013F_13 and position 11 of
     * both ATTRS_010100C4_124 and ATTRS_010100C4_122.
     */
    public final static int[] ATTRS_0101013F_1 = new int[]{16843071};
    /**
     * Zero-length, so any index into it throws ArrayIndexOutOfBoundsException. NO_ATTRS is another
     * zero-length array but a separate object: the two compare equal with Arrays.equals and
     * unequal with ==.
     */
    public final static int[] EMPTY_ATTRS = new int[0];
    /**
     * Six ids. The first two are shared with ATTRS_7F04004A_29, which is why both arrays have the
     * same leading id. 2130968870 is the one id here that the longer array lacks.
     */
    public final static int[] ATTRS_7F04004A_6 = new int[]{2130968650, 2130968657, 2130968870, 2130969178, 2130969721,
            2130969871};
    /**
     * 2130969084 is 0x7F0401FC, and the suffix _2 is the array's length.
     */
    public final static int[] ATTRS_7F0401FC_2 = new int[]{2130969084, 2130969240};
    /**
     * 16842994 is 0x010100F2, followed by seven 0x7F04 ids for a length of 8. The same id also
     * appears in ATTRS_01010002_3 and ATTRS_010100D0_3, but at position 1 in each.
     */
    public final static int[] ATTRS_010100F2_8 = new int[]{16842994, 2130968725, 2130968728, 2130969373, 2130969374,
            2130969534, 2130969660, 2130969668};
    /**
     * 16843036 is 0x0101011C, and all six ids are in the 0x0101 range. ATTRS_0101011C_6_DUPLICATE
     * holds the same six ids in the same order. Because the two are distinct objects, code that
     * matches an array by identity finds only one of them.
     */
    public final static int[] ATTRS_0101011C_6 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Both ids are in the 0x0101 range: 16842960 is 0x010100D0 and 16843161 is 0x01010199.
     * ATTRS_010100D0_TO_7F040178 also has two entries and starts with 16842960, so a name built
     * from the first id and the length would collide; the last id is used instead.
     */
    public final static int[] ATTRS_010100D0_TO_01010199 = new int[]{16842960, 16843161};
    /**
     * Starts with 16843161, the last id of ATTRS_010100D0_TO_01010199, and ATTRS_01010199_1 holds
     * that id alone. The other three ids, 16843849 to 16843851, are consecutive.
     */
    public final static int[] ATTRS_01010199_4 = new int[]{16843161, 16843849, 16843850, 16843851};

    /**
     * 16842964 is 0x010100D4. Three 0x0101 ids come before six 0x7F04 ids. The nine INDEX
     * constants below cover each position from 0 to 8; for example,
     * ATTRS_010100D4_9[ATTRS_010100D4_9_INDEX_3] is 2130969053.
     */
    public final static int[] ATTRS_010100D4_9 = new int[]{16842964, 16843919, 16844096, 2130969053, 2130969085,
            2130969362, 2130969363, 2130969364, 2130969707};
    /**
     * Like every INDEX constant in this class, this is a static final int set from a literal. Java
     * therefore compiles its value directly into each class that reads it, so renumbering one
     * requires recompiling those readers, not only this class.
     */
    public final static int ATTRS_010100D4_9_INDEX_0 = 0;
    public final static int ATTRS_010100D4_9_INDEX_1 = 1;
    public final static int ATTRS_010100D4_9_INDEX_2 = 2;
    public final static int ATTRS_010100D4_9_INDEX_3 = 3;
    public final static int ATTRS_010100D4_9_INDEX_4 = 4;
    public final static int ATTRS_010100D4_9_INDEX_5 = 5;
    public final static int ATTRS_010100D4_9_INDEX_6 = 6;
    public final static int ATTRS_010100D4_9_INDEX_7 = 7;
    public final static int ATTRS_010100D4_9_INDEX_8 = 8;

    /**
     * 2130969698 is 0x7F040462. The four ids form two consecutive pairs: 2130969698 and
     * 2130969699, then 2130969703 and 2130969704.
     */
    public final static int[] ATTRS_7F040462_4 = new int[]{2130969698, 2130969699, 2130969703, 2130969704};

    /**
     * 2130969358 is 0x7F04030E. The three ids are consecutive, from 2130969358 to 2130969360, and
     * each position has an INDEX constant.
     */
    public final static int[] ATTRS_7F04030E_3 = new int[]{2130969358, 2130969359, 2130969360};
    /**
     * Each constant must match the current position of its id. Inserting an id at the front of
     * ATTRS_7F04030E_3 would push 2130969358 to position 1, while INDEX_0 would still read
     * position 0 and return the new id.
     */
    public final static int ATTRS_7F04030E_3_INDEX_0 = 0;
    public final static int ATTRS_7F04030E_3_INDEX_1 = 1;
    public final static int ATTRS_7F04030E_3_INDEX_2 = 2;

    /**
     * A second zero-length array with the same contents as EMPTY_ATTRS but a different identity.
     */
    public final static int[] NO_ATTRS = new int[0];
    /**
     * 16843033 is 0x01010119: one 0x0101 id followed by three 0x7F04 ids, of which 2130969854 and
     * 2130969855 are consecutive.
     */
    public final static int[] ATTRS_01010119_4 = new int[]{16843033, 2130969687, 2130969854, 2130969855};
    /**
     * 16843074 is 0x01010142, followed by the consecutive ids 2130969848 to 2130969850. 16843074
     * is also the third id of ATTRS_01010124_14.
     */
    public final static int[] ATTRS_01010142_4 = new int[]{16843074, 2130969848, 2130969849, 2130969850};
    /**
     * 16842804 is 0x01010034. Eight arrays here start with that id, with lengths 7, 22, 42, 13, 29
     * and 9, plus two of length 3. This is the only one of the eight whose ids all lie in the
     * 0x0101 range.
     */
    public final static int[] ATTRS_01010034_7 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};
    /**
     * One 0x0101 id, then 21 ids in the 0x7F04 range. Its last four ids (2130969155, 2130969164,
     * 2130969763 and 2130969818) are also the last four of ATTRS_01010095_16, in the same order.
     */
    public final static int[] ATTRS_01010034_22 = new int[]{16842804, 2130968643, 2130968644, 2130968645, 2130968646,
            2130968647, 2130969033, 2130969034, 2130969035, 2130969036, 2130969038, 2130969039, 2130969040, 2130969041,
            2130969058, 2130969119, 2130969155, 2130969164, 2130969284, 2130969366, 2130969763, 2130969818};
    /**
     * The largest array: 16842839 (0x01010057) and 16842926 come first, then 125 ids in the 0x7F04
     * range, 127 in all. 16842926 is also the first id of ATTRS_010100AE_9. No INDEX constants are
     * declared for it; counting the rows shows, for example, 2130969192 at position 71.
     */
    public final static int[] ATTRS_01010057_127 = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580,
            2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589,
            2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
            2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968610, 2130968615, 2130968620, 2130968621, 2130968622, 2130968623, 2130968641,
            2130968698, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968730, 2130968731,
            2130968817, 2130968828, 2130968883, 2130968884, 2130968885, 2130968887, 2130968888, 2130968889,
            2130968890, 2130968915, 2130968917, 2130968939, 2130968970, 2130969017, 2130969018, 2130969019,
            2130969023, 2130969028, 2130969046, 2130969047, 2130969050, 2130969051, 2130969052, 2130969192,
            2130969227, 2130969369, 2130969370, 2130969371, 2130969372, 2130969375, 2130969376, 2130969377,
            2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969565, 2130969566,
            2130969567, 2130969587, 2130969589, 2130969603, 2130969605, 2130969606, 2130969607, 2130969632,
            2130969633, 2130969634, 2130969635, 2130969679, 2130969680, 2130969728, 2130969786, 2130969788,
            2130969789, 2130969790, 2130969792, 2130969793, 2130969794, 2130969795, 2130969806, 2130969807,
            2130969874, 2130969875, 2130969877, 2130969878, 2130969932, 2130969946, 2130969947, 2130969948,
            2130969949, 2130969950, 2130969951, 2130969952, 2130969953, 2130969954, 2130969955};

    /**
     * 2130968639 is 0x7F04003F. All 27 ids are in the 0x7F04 range, and each position from 0 to 26
     * has an INDEX constant.
     */
    public final static int[] ATTRS_7F04003F_27 = new int[]{2130968639, 2130968651, 2130968661, 2130968662, 2130968663,
            2130968664, 2130968665, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673,
            2130968674, 2130968675, 2130968676, 2130968677, 2130969194, 2130969195, 2130969283, 2130969442, 2130969446,
            2130969544, 2130969546, 2130969930, 2130969931};
    /**
     * Positions run without gaps. INDEX_17 reads 2130968677 and INDEX_18 reads 2130969194, which
     * is where the ids jump from the 2130968xxx block to the 2130969xxx block.
     */
    public final static int ATTRS_7F04003F_27_INDEX_0 = 0;
    public final static int ATTRS_7F04003F_27_INDEX_1 = 1;
    public final static int ATTRS_7F04003F_27_INDEX_2 = 2;
    public final static int ATTRS_7F04003F_27_INDEX_3 = 3;
    public final static int ATTRS_7F04003F_27_INDEX_4 = 4;
    public final static int ATTRS_7F04003F_27_INDEX_5 = 5;
    public final static int ATTRS_7F04003F_27_INDEX_6 = 6;
    public final static int ATTRS_7F04003F_27_INDEX_7 = 7;
    public final static int ATTRS_7F04003F_27_INDEX_8 = 8;
    public final static int ATTRS_7F04003F_27_INDEX_9 = 9;
    public final static int ATTRS_7F04003F_27_INDEX_10 = 10;
    public final static int ATTRS_7F04003F_27_INDEX_11 = 11;
    public final static int ATTRS_7F04003F_27_INDEX_12 = 12;
    public final static int ATTRS_7F04003F_27_INDEX_13 = 13;
    public final static int ATTRS_7F04003F_27_INDEX_14 = 14;
    public final static int ATTRS_7F04003F_27_INDEX_15 = 15;
    public final static int ATTRS_7F04003F_27_INDEX_16 = 16;
    public final static int ATTRS_7F04003F_27_INDEX_17 = 17;
    public final static int ATTRS_7F04003F_27_INDEX_18 = 18;
    public final static int ATTRS_7F04003F_27_INDEX_19 = 19;
    public final static int ATTRS_7F04003F_27_INDEX_20 = 20;
    public final static int ATTRS_7F04003F_27_INDEX_21 = 21;
    public final static int ATTRS_7F04003F_27_INDEX_22 = 22;
    public final static int ATTRS_7F04003F_27_INDEX_23 = 23;
    public final static int ATTRS_7F04003F_27_INDEX_24 = 24;
    public final static int ATTRS_7F04003F_27_INDEX_25 = 25;
    public final static int ATTRS_7F04003F_27_INDEX_26 = 26;

    /**
     * 16843065 is 0x01010139 and is the only 0x0101 id here. The INDEX constants below name
     * positions 1 to 9, which hold the nine 0x7F04 ids; position 0 has no constant.
     */
    public final static int[] ATTRS_01010139_10 = new int[]{16843065, 2130969183, 2130969234, 2130969239, 2130969472,
            2130969652, 2130969654, 2130969886, 2130969889, 2130969896};
    public final static int ATTRS_01010139_10_INDEX_1 = 1;
    public final static int ATTRS_01010139_10_INDEX_2 = 2;
    public final static int ATTRS_01010139_10_INDEX_3 = 3;
    public final static int ATTRS_01010139_10_INDEX_4 = 4;
    public final static int ATTRS_01010139_10_INDEX_5 = 5;
    public final static int ATTRS_01010139_10_INDEX_6 = 6;
    public final static int ATTRS_01010139_10_INDEX_7 = 7;
    public final static int ATTRS_01010139_10_INDEX_8 = 8;
    public final static int ATTRS_01010139_10_INDEX_9 = 9;

    /**
     * 2130968619 is 0x7F04002B. Its ids 2130969557, 2130969559 and 2130969560 also appear together
     * in ATTRS_0101011F_24 and ATTRS_7F04032D_8.
     */
    public final static int[] ATTRS_7F04002B_17 = new int[]{2130968619, 2130968659, 2130969053, 2130969105, 2130969106,
            2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969187, 2130969468, 2130969537, 2130969557,
            2130969559, 2130969560, 2130969617};
    /**
     * 16843072 is 0x01010140. The array ends with 2130969639 and 2130969647, the pair that on its
     * own forms ATTRS_7F040427_2 and that sits near the end of many arrays in this class.
     */
    public final static int[] ATTRS_01010140_5 = new int[]{16843072, 2130968945, 2130969250, 2130969639, 2130969647};

    /**
     * 16843039 is 0x0101011F. Three 0x0101 ids come before 21 ids in the 0x7F04 range. Its first
     * five ids match the first five of ATTRS_0101011F_8, so a position below 5 reads the same id
     * in both arrays. INDEX constants cover 0 to 21 and 23; position 22, which holds 2130969647,
     * has none.
     */
    public final static int[] ATTRS_0101011F_24 = new int[]{16843039, 16843040, 16843840, 2130968659, 2130968684,
            2130968685, 2130968686, 2130968687, 2130968688, 2130968690, 2130968691, 2130968692, 2130968693, 2130969171,
            2130969389, 2130969390, 2130969391, 2130969557, 2130969559, 2130969560, 2130969564, 2130969639, 2130969647,
            2130969651};
    /**
     * As a worked case, INDEX_4 to INDEX_12 read the run 2130968684 to 2130968693, which skips
     * 2130968689. INDEX_13 then reads 2130969171.
     */
    public final static int ATTRS_0101011F_24_INDEX_0 = 0;
    public final static int ATTRS_0101011F_24_INDEX_1 = 1;
    public final static int ATTRS_0101011F_24_INDEX_2 = 2;
    public final static int ATTRS_0101011F_24_INDEX_3 = 3;
    public final static int ATTRS_0101011F_24_INDEX_4 = 4;
    public final static int ATTRS_0101011F_24_INDEX_5 = 5;
    public final static int ATTRS_0101011F_24_INDEX_6 = 6;
    public final static int ATTRS_0101011F_24_INDEX_7 = 7;
    public final static int ATTRS_0101011F_24_INDEX_8 = 8;
    public final static int ATTRS_0101011F_24_INDEX_9 = 9;
    public final static int ATTRS_0101011F_24_INDEX_10 = 10;
    public final static int ATTRS_0101011F_24_INDEX_11 = 11;
    public final static int ATTRS_0101011F_24_INDEX_12 = 12;
    public final static int ATTRS_0101011F_24_INDEX_13 = 13;
    public final static int ATTRS_0101011F_24_INDEX_14 = 14;
    public final static int ATTRS_0101011F_24_INDEX_15 = 15;
    public final static int ATTRS_0101011F_24_INDEX_16 = 16;
    public final static int ATTRS_0101011F_24_INDEX_17 = 17;
    public final static int ATTRS_0101011F_24_INDEX_18 = 18;
    public final static int ATTRS_0101011F_24_INDEX_19 = 19;
    public final static int ATTRS_0101011F_24_INDEX_20 = 20;
    public final static int ATTRS_0101011F_24_INDEX_21 = 21;
    public final static int ATTRS_0101011F_24_INDEX_23 = 23;

    /**
     * 2130968624 is 0x7F040030, and the suffix _1 is the array's length.
     */
    public final static int[] ATTRS_7F040030_1 = new int[]{2130968624};
    /**
     * 2130969602 is 0x7F040402.
     */
    public final static int[] ATTRS_7F040402_2 = new int[]{2130969602, 2130969650};

    /**
     * 16843071 (0x0101013F) and 16843072 come first. The one INDEX constant, INDEX_3, reads
     * 2130968794. The last five ids (2130968961, 2130968962, 2130968964, 2130968965 and
     * 2130968967) all appear in ATTRS_7F040181_11, which also holds 2130968963 and 2130968966.
     */
    public final static int[] ATTRS_0101013F_13 = new int[]{16843071, 16843072, 2130968793, 2130968794, 2130968795,
            2130968797, 2130968798, 2130968799, 2130968961, 2130968962, 2130968964, 2130968965, 2130968967};
    public final static int ATTRS_0101013F_13_INDEX_3 = 3;

    /**
     * 2130968801 is 0x7F0400E1. The eleven ids are consecutive, from 2130968801 to 2130968811, so
     * each id equals 2130968801 plus its position. Only position 0 has an INDEX constant.
     */
    public final static int[] ATTRS_7F0400E1_11 = new int[]{2130968801, 2130968802, 2130968803, 2130968804, 2130968805,
            2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811};
    public final static int ATTRS_7F0400E1_11_INDEX_0 = 0;

    /**
     * 16843016 is 0x01010108, followed by the consecutive ids 2130968814 to 2130968816.
     */
    public final static int[] ATTRS_01010108_4 = new int[]{16843016, 2130968814, 2130968815, 2130968816};

    /**
     * Seven 0x0101 ids come first, from 16842804 (0x01010034) to 16843237, then 35 ids in the
     * 0x7F04 range. INDEX constants cover 0 to 37 and 39 to 41; position 38, which holds
     * 2130969647, has none.
     */
    public final static int[] ATTRS_01010034_42 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130968820, 2130968821, 2130968825, 2130968826, 2130968829, 2130968830, 2130968831, 2130968833,
            2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968844, 2130968845,
            2130968846, 2130968848, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868,
            2130968869, 2130969073, 2130969184, 2130969215, 2130969219, 2130969619, 2130969639, 2130969647,
            2130969657, 2130969808, 2130969823};
    /**
     * As a worked case, INDEX_7 reads 2130968820, the first 0x7F04 id, and INDEX_37 reads
     * 2130969639.
     */
    public final static int ATTRS_01010034_42_INDEX_0 = 0;
    public final static int ATTRS_01010034_42_INDEX_1 = 1;
    public final static int ATTRS_01010034_42_INDEX_2 = 2;
    public final static int ATTRS_01010034_42_INDEX_3 = 3;
    public final static int ATTRS_01010034_42_INDEX_4 = 4;
    public final static int ATTRS_01010034_42_INDEX_5 = 5;
    public final static int ATTRS_01010034_42_INDEX_6 = 6;
    public final static int ATTRS_01010034_42_INDEX_7 = 7;
    public final static int ATTRS_01010034_42_INDEX_8 = 8;
    public final static int ATTRS_01010034_42_INDEX_9 = 9;
    public final static int ATTRS_01010034_42_INDEX_10 = 10;
    public final static int ATTRS_01010034_42_INDEX_11 = 11;
    public final static int ATTRS_01010034_42_INDEX_12 = 12;
    public final static int ATTRS_01010034_42_INDEX_13 = 13;
    public final static int ATTRS_01010034_42_INDEX_14 = 14;
    public final static int ATTRS_01010034_42_INDEX_15 = 15;
    public final static int ATTRS_01010034_42_INDEX_16 = 16;
    public final static int ATTRS_01010034_42_INDEX_17 = 17;
    public final static int ATTRS_01010034_42_INDEX_18 = 18;
    public final static int ATTRS_01010034_42_INDEX_19 = 19;
    public final static int ATTRS_01010034_42_INDEX_20 = 20;
    public final static int ATTRS_01010034_42_INDEX_21 = 21;
    public final static int ATTRS_01010034_42_INDEX_22 = 22;
    public final static int ATTRS_01010034_42_INDEX_23 = 23;
    public final static int ATTRS_01010034_42_INDEX_24 = 24;
    public final static int ATTRS_01010034_42_INDEX_25 = 25;
    public final static int ATTRS_01010034_42_INDEX_26 = 26;
    public final static int ATTRS_01010034_42_INDEX_27 = 27;
    public final static int ATTRS_01010034_42_INDEX_28 = 28;
    public final static int ATTRS_01010034_42_INDEX_29 = 29;
    public final static int ATTRS_01010034_42_INDEX_30 = 30;
    public final static int ATTRS_01010034_42_INDEX_31 = 31;
    public final static int ATTRS_01010034_42_INDEX_32 = 32;
    public final static int ATTRS_01010034_42_INDEX_33 = 33;
    public final static int ATTRS_01010034_42_INDEX_34 = 34;
    public final static int ATTRS_01010034_42_INDEX_35 = 35;
    public final static int ATTRS_01010034_42_INDEX_36 = 36;
    public final static int ATTRS_01010034_42_INDEX_37 = 37;
    public final static int ATTRS_01010034_42_INDEX_39 = 39;
    public final static int ATTRS_01010034_42_INDEX_40 = 40;
    public final static int ATTRS_01010034_42_INDEX_41 = 41;

    /**
     * 2130968819 is 0x7F0400F3. Its last two ids, 2130969636 and 2130969670, are also the last two
     * of ATTRS_0101000E_4.
     */
    public final static int[] ATTRS_7F0400F3_7 = new int[]{2130968819, 2130968840, 2130968841, 2130968842, 2130969636,
            2130969669, 2130969670};

    /**
     * 2130969235 is 0x7F040293. The id 2130969236 is absent here and appears instead in
     * ATTRS_7F040290_3.
     */
    public final static int[] ATTRS_7F040293_3 = new int[]{2130969235, 2130969237, 2130969238};
    public final static int ATTRS_7F040293_3_INDEX_0 = 0;
    public final static int ATTRS_7F040293_3_INDEX_1 = 1;
    public final static int ATTRS_7F040293_3_INDEX_2 = 2;

    /**
     * 2130968859 is 0x7F04011B. It comes directly after 2130968858 (0x7F04011A, first in
     * ATTRS_7F04011A_2) and just before 2130968860 (0x7F04011C, first in ATTRS_7F04011C_3), so
     * these three arrays have neighbouring leading ids.
     */
    public final static int[] ATTRS_7F04011B_2 = new int[]{2130968859, 2130968862};
    public final static int ATTRS_7F04011B_2_INDEX_0 = 0;
    public final static int ATTRS_7F04011B_2_INDEX_1 = 1;

    /**
     * 2130969420, read here through INDEX_1, is also the only id of ATTRS_7F04034C_1.
     */
    public final static int[] ATTRS_7F04011C_3 = new int[]{2130968860, 2130969420, 2130969637};
    public final static int ATTRS_7F04011C_3_INDEX_0 = 0;
    public final static int ATTRS_7F04011C_3_INDEX_1 = 1;
    public final static int ATTRS_7F04011C_3_INDEX_2 = 2;

    /**
     * 2130968874 is 0x7F04012A. It shares 2130969857 with ATTRS_7F04004A_29 and ATTRS_010100AF_30.
     */
    public final static int[] ATTRS_7F04012A_24 = new int[]{2130968874, 2130968875, 2130968876, 2130968968, 2130969087,
            2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969104, 2130969166,
            2130969445, 2130969626, 2130969628, 2130969708, 2130969857, 2130969859, 2130969860, 2130969867, 2130969870,
            2130969873};
    /**
     * 2130969293 is 0x7F0402CD, and the two ids are consecutive.
     */
    public final static int[] ATTRS_7F0402CD_2 = new int[]{2130969293, 2130969294};
    /**
     * 16843173 is 0x010101A5. ATTRS_010101A5_2 starts with the same id, and the two arrays differ
     * from position 1 onward.
     */
    public final static int[] ATTRS_010101A5_5 = new int[]{16843173, 16843551, 16844359, 2130968625, 2130969279};
    /**
     * 16843015 is 0x01010107. Its ids 16843015, 2130968722 and 2130968732 also appear in
     * ATTRS_01010107_11, and the length suffix tells the two arrays apart.
     */
    public final static int[] ATTRS_01010107_4 = new int[]{16843015, 2130968722, 2130968732, 2130968733};
    /**
     * 16842948 is 0x010100C4 and is the first id of six arrays with lengths 124, 115, 122, 76, 12
     * and 1. This one holds 2130969313, 2130969336, 2130969597, 2130969598, 2130969899 and
     * 2130969937, all of which ATTRS_010100C4_122 lacks.
     */
    public final static int[] ATTRS_010100C4_124 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997,
            16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552,
            16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702,
            16843770, 16843840, 2130968628, 2130968631, 2130968679, 2130968680, 2130968681, 2130968813, 2130968950,
            2130968951, 2130969032, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
            2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969149, 2130969150,
            2130969151, 2130969152, 2130969153, 2130969174, 2130969295, 2130969296, 2130969297, 2130969298,
            2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306,
            2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314,
            2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322,
            2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330,
            2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338,
            2130969339, 2130969340, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350,
            2130969351, 2130969352, 2130969353, 2130969356, 2130969361, 2130969522, 2130969523, 2130969573,
            2130969580, 2130969585, 2130969597, 2130969598, 2130969599, 2130969899, 2130969901, 2130969903,
            2130969937};
    /**
     * Starts with 16842948 like the other ATTRS_010100C4 arrays. Its next five ids, however, are
     * 16842965 to 16842969, so after position 0 its positions no longer line up with those of
     * ATTRS_010100C4_124.
     */
    public final static int[] ATTRS_010100C4_115 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968,
            16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039,
            16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092,
            2130968679, 2130968680, 2130968681, 2130968813, 2130968852, 2130968853, 2130968854, 2130968855,
            2130968856, 2130968947, 2130968950, 2130968951, 2130969135, 2130969136, 2130969137, 2130969138,
            2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146,
            2130969147, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969174, 2130969287,
            2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302,
            2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310,
            2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318,
            2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326,
            2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334,
            2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969345, 2130969346,
            2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969356,
            2130969357, 2130969361};
    /**
     * 2130968953 is 0x7F040179, one above 2130968952 (0x7F040178), which is the first id of
     * ATTRS_7F040178_5.
     */
    public final static int[] ATTRS_7F040179_2 = new int[]{2130968953, 2130969584};
    /**
     * Has the same first 13 ids as ATTRS_010100C4_124. At positions 13 and 14 it holds 16843189
     * and 16843190, where that array holds 16843551 and 16843552.
     */
    public final static int[] ATTRS_010100C4_122 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997,
            16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190,
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843701, 16843702, 16843770, 16843840, 2130968628, 2130968631, 2130968679, 2130968680, 2130968681,
            2130968813, 2130968946, 2130968950, 2130968951, 2130969016, 2130969032, 2130969135, 2130969136,
            2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144,
            2130969145, 2130969146, 2130969147, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
            2130969174, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
            2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309,
            2130969310, 2130969311, 2130969312, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318,
            2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326,
            2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334,
            2130969335, 2130969337, 2130969338, 2130969339, 2130969340, 2130969345, 2130969346, 2130969347,
            2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969356, 2130969361,
            2130969522, 2130969523, 2130969573, 2130969580, 2130969585, 2130969599, 2130969901, 2130969903};
    /**
     * 2130969278 is 0x7F0402BE.
     */
    public final static int[] ATTRS_7F0402BE_2 = new int[]{2130969278, 2130969706};
    /**
     * 16842931 (0x010100B3) is followed by six 0x7F04 ids, among them the consecutive runs
     * 2130969290 to 2130969292 and 2130969354 to 2130969355.
     */
    public final static int[] ATTRS_010100B3_7 = new int[]{16842931, 2130969290, 2130969291, 2130969292, 2130969341,
            2130969354, 2130969355};
    /**
     * 2130968638 is 0x7F04003E. Positions 1 to 6 hold the consecutive ids 2130968995 to
     * 2130969000.
     */
    public final static int[] ATTRS_7F04003E_11 = new int[]{2130968638, 2130968995, 2130968996, 2130968997, 2130968998,
            2130968999, 2130969000, 2130969002, 2130969003, 2130969004, 2130969470};
    /**
     * 2130968636 is 0x7F04003C, and the first two ids, 2130968636 and 2130968637, are consecutive.
     */
    public final static int[] ATTRS_7F04003C_8 = new int[]{2130968636, 2130968637, 2130968678, 2130968882, 2130969037,
            2130969170, 2130969678, 2130969829};
    /**
     * Holds only 2130969053 (0x7F0401DD). That id also sits in at least ten other arrays here,
     * including position 3 of ATTRS_010100D4_9 and position 4 of ATTRS_0101000E_17.
     */
    public final static int[] ATTRS_7F0401DD_1 = new int[]{2130969053};
    /**
     * 2130968873 is 0x7F040129, one below 2130968874, the first id of ATTRS_7F04012A_24.
     */
    public final static int[] ATTRS_7F040129_7 = new int[]{2130968873, 2130969053, 2130969095, 2130969096, 2130969184,
            2130969657, 2130969661};

    /**
     * 2130968682 is 0x7F04006A, and the two ids are consecutive. ATTRS_7F04006A_1 holds just the
     * first id, so position 0 of either array reads 2130968682.
     */
    public final static int[] ATTRS_7F04006A_2 = new int[]{2130968682, 2130968683};
    public final static int ATTRS_7F04006A_2_INDEX_0 = 0;
    public final static int ATTRS_7F04006A_2_INDEX_1 = 1;

    /**
     * 16842766 is 0x0101000E. INDEX constants cover 0 to 12, 15 and 16; positions 13 and 14, which
     * hold 2130969639 and 2130969647, have none. For example, INDEX_4 reads 2130969053.
     */
    public final static int[] ATTRS_0101000E_17 = new int[]{16842766, 2130968659, 2130968660, 2130968697, 2130969053,
            2130969073, 2130969112, 2130969113, 2130969184, 2130969196, 2130969444, 2130969594, 2130969619, 2130969639,
            2130969647, 2130969657, 2130969926};
    public final static int ATTRS_0101000E_17_INDEX_0 = 0;
    public final static int ATTRS_0101000E_17_INDEX_1 = 1;
    public final static int ATTRS_0101000E_17_INDEX_2 = 2;
    public final static int ATTRS_0101000E_17_INDEX_3 = 3;
    public final static int ATTRS_0101000E_17_INDEX_4 = 4;
    public final static int ATTRS_0101000E_17_INDEX_5 = 5;
    public final static int ATTRS_0101000E_17_INDEX_6 = 6;
    public final static int ATTRS_0101000E_17_INDEX_7 = 7;
    public final static int ATTRS_0101000E_17_INDEX_8 = 8;
    public final static int ATTRS_0101000E_17_INDEX_9 = 9;
    public final static int ATTRS_0101000E_17_INDEX_10 = 10;
    public final static int ATTRS_0101000E_17_INDEX_11 = 11;
    public final static int ATTRS_0101000E_17_INDEX_12 = 12;
    public final static int ATTRS_0101000E_17_INDEX_15 = 15;
    public final static int ATTRS_0101000E_17_INDEX_16 = 16;

    /**
     * A one-element prefix of ATTRS_7F04006A_2. Its INDEX_0 and that array's INDEX_0 both equal 0
     * and select the same id, but the arrays are distinct objects.
     */
    public final static int[] ATTRS_7F04006A_1 = new int[]{2130968682};
    public final static int ATTRS_7F04006A_1_INDEX_0 = 0;

    /**
     * 2130969267 is 0x7F0402B3.
     */
    public final static int[] ATTRS_7F0402B3_2 = new int[]{2130969267, 2130969367};
    /**
     * 2130969156 is 0x7F040244. The seven ids are consecutive, from 2130969156 to 2130969162, so
     * each id equals 2130969156 plus its position.
     */
    public final static int[] ATTRS_7F040244_7 = new int[]{2130969156, 2130969157, 2130969158, 2130969159, 2130969160,
            2130969161, 2130969162};
    /**
     * 16844082 is 0x01010532. Five 0x0101 ids are followed by five 0x7F04 ids. 2130969164 is also
     * in ATTRS_01010034_22 and ATTRS_01010095_16.
     */
    public final static int[] ATTRS_01010532_10 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144,
            2130969154, 2130969163, 2130969164, 2130969165, 2130969908};

    /**
     * 16843017 is 0x01010109. INDEX_2 selects 2130969168, the only 0x7F04 id here.
     */
    public final static int[] ATTRS_01010109_3 = new int[]{16843017, 16843264, 2130969168};
    public final static int ATTRS_01010109_3_INDEX_0 = 0;
    public final static int ATTRS_01010109_3_INDEX_1 = 1;
    public final static int ATTRS_01010109_3_INDEX_2 = 2;

    /**
     * 16842755 is 0x01010003. ATTRS_01010003_2 is this array with the middle id 16842960 removed,
     * so 16842961 sits at position 2 here and at position 1 there.
     */
    public final static int[] ATTRS_01010003_3 = new int[]{16842755, 16842960, 16842961};
    public final static int[] ATTRS_01010003_2 = new int[]{16842755, 16842961};
    /**
     * 16843165 is 0x0101019D. All twelve ids are in the 0x0101 range, ending with the consecutive
     * ids 16844048 to 16844051.
     */
    public final static int[] ATTRS_0101019D_12 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    /**
     * Starts with the same 16843173 as ATTRS_010101A5_5 and differs from it at position 1.
     */
    public final static int[] ATTRS_010101A5_2 = new int[]{16843173, 16844052};
    /**
     * 2130968627 is 0x7F040033. It holds the consecutive runs 2130969228 to 2130969231 and
     * 2130969621 to 2130969623.
     */
    public final static int[] ATTRS_7F040033_14 = new int[]{2130968627, 2130968694, 2130968716, 2130968969, 2130968990,
            2130969228, 2130969229, 2130969230, 2130969231, 2130969555, 2130969621, 2130969622, 2130969623,
            2130969939};
    /**
     * 2130969389 is 0x7F04032D. Seven of its eight ids also appear, in the same order, at
     * positions 14 to 20 of ATTRS_0101011F_24; 2130969562 is the one id that array lacks.
     */
    public final static int[] ATTRS_7F04032D_8 = new int[]{2130969389, 2130969390, 2130969391, 2130969557, 2130969559,
            2130969560, 2130969562, 2130969564};
    /**
     * 16843551 is 0x0101031F. Twelve 0x0101 ids are followed by seven 0x7F04 ids.
     * ATTRS_01010320_12 matches positions 1 to 11 here and then adds 2130969899, which is position
     * 16 here.
     */
    public final static int[] ATTRS_0101031F_19 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968994, 2130969169, 2130969522, 2130969524,
            2130969899, 2130969901, 2130969903};
    /**
     * Both ATTRS_0101031F_TO_ arrays have 21 entries and start with 16843551, so each is named by
     * its last id, here 2130969945 (0x7F040559). They share their first 16 ids. This one ends with
     * 2130969941 to 2130969945, the other with 2130969940 to 2130969944.
     */
    public final static int[] ATTRS_0101031F_TO_7F040559 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130968994, 2130969169, 2130969522, 2130969524,
            2130969901, 2130969903, 2130969941, 2130969942, 2130969943, 2130969944, 2130969945};
    /**
     * 2130968994 is 0x7F0401A2. The same id appears in ATTRS_0101031F_19 and in both
     * ATTRS_0101031F_TO_ arrays.
     */
    public final static int[] ATTRS_7F0401A2_12 = new int[]{2130968994, 2130969032, 2130969169, 2130969276, 2130969524,
            2130969573, 2130969575, 2130969576, 2130969577, 2130969578, 2130969671, 2130969901};
    /**
     * The last id, 2130969944, is 0x7F040558. This array's tail sits one id below that of
     * ATTRS_0101031F_TO_7F040559.
     */
    public final static int[] ATTRS_0101031F_TO_7F040558 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130968994, 2130969169, 2130969522, 2130969524,
            2130969901, 2130969903, 2130969940, 2130969941, 2130969942, 2130969943, 2130969944};
    /**
     * 2130969169 is 0x7F040251. Positions 1 to 3 hold 2130969524 to 2130969526, and positions 10
     * to 12 hold 2130969934 to 2130969936.
     */
    public final static int[] ATTRS_7F040251_13 = new int[]{2130969169, 2130969524, 2130969525, 2130969526, 2130969547,
            2130969549, 2130969550, 2130969905, 2130969906, 2130969907, 2130969934, 2130969935, 2130969936};
    /**
     * Nine 0x0101 ids are followed by 67 ids in the 0x7F04 range. Unlike ATTRS_010100C4_124, its
     * run from 2130969295 to 2130969340 skips 2130969329, an id that ATTRS_010100DC_5 holds.
     */
    public final static int[] ATTRS_010100C4_76 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843701, 16843702, 2130968679, 2130968680, 2130968681, 2130968813, 2130968950, 2130968951,
            2130969174, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
            2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309,
            2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317,
            2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325,
            2130969326, 2130969327, 2130969328, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334,
            2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969345, 2130969346,
            2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969356,
            2130969361, 2130969443, 2130969448, 2130969471, 2130969475};
    /**
     * 16842927 is 0x010100AF, the same first id as ATTRS_010100AF_30. Its second id, 16842948, is
     * the leading id of the ATTRS_010100C4 arrays.
     */
    public final static int[] ATTRS_010100AF_9 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048,
            2130969021, 2130969026, 2130969449, 2130969655};
    /**
     * Starts with the same id as ATTRS_010100B3_1 and ATTRS_010100B3_7, and all four ids are in
     * the 0x0101 range.
     */
    public final static int[] ATTRS_010100B3_4 = new int[]{16842931, 16842996, 16842997, 16843137};

    /**
     * 2130969232 is 0x7F040290. Its second id, 2130969236, is the neighbour that ATTRS_7F040293_3
     * leaves out.
     */
    public final static int[] ATTRS_7F040290_3 = new int[]{2130969232, 2130969236, 2130969895};
    public final static int ATTRS_7F040290_3_INDEX_0 = 0;
    public final static int ATTRS_7F040290_3_INDEX_1 = 1;
    public final static int ATTRS_7F040290_3_INDEX_2 = 2;

    /**
     * 16843436 is 0x010102AC, and the two ids are consecutive.
     */
    public final static int[] ATTRS_010102AC_2 = new int[]{16843436, 16843437};

    /**
     * 2130968652 is 0x7F04004C. Positions 0 to 3 are the consecutive ids 2130968652 to 2130968655,
     * and INDEX_4 reads 2130968659, an id found in more than ten arrays here.
     */
    public final static int[] ATTRS_7F04004C_5 = new int[]{2130968652, 2130968653, 2130968654, 2130968655, 2130968659};
    public final static int ATTRS_7F04004C_5_INDEX_0 = 0;
    public final static int ATTRS_7F04004C_5_INDEX_1 = 1;
    public final static int ATTRS_7F04004C_5_INDEX_2 = 2;
    public final static int ATTRS_7F04004C_5_INDEX_3 = 3;
    public final static int ATTRS_7F04004C_5_INDEX_4 = 4;

    /**
     * 2130969392 is 0x7F040330, and the array holds six consecutive ids, 2130969392 to 2130969397.
     */
    public final static int[] ATTRS_7F040330_6 = new int[]{2130969392, 2130969393, 2130969394, 2130969395, 2130969396,
            2130969397};

    /**
     * 16843296 is 0x01010220. INDEX_3 to INDEX_6 read the consecutive ids 2130969664 to
     * 2130969667.
     */
    public final static int[] ATTRS_01010220_7 = new int[]{16843296, 16843916, 2130969045, 2130969664, 2130969665,
            2130969666, 2130969667};
    public final static int ATTRS_01010220_7_INDEX_0 = 0;
    public final static int ATTRS_01010220_7_INDEX_1 = 1;
    public final static int ATTRS_01010220_7_INDEX_2 = 2;
    public final static int ATTRS_01010220_7_INDEX_3 = 3;
    public final static int ATTRS_01010220_7_INDEX_4 = 4;
    public final static int ATTRS_01010220_7_INDEX_5 = 5;
    public final static int ATTRS_01010220_7_INDEX_6 = 6;

    /**
     * 16842964 is 0x010100D4, the same first id as ATTRS_010100D4_9 and ATTRS_010100D4_3. INDEX
     * constants cover 0 to 16 and 19 to 21; positions 17 and 18, which hold 2130969639 and
     * 2130969647, have none.
     */
    public final static int[] ATTRS_010100D4_22 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968659, 2130968660, 2130968978, 2130969053, 2130969214, 2130969216, 2130969217, 2130969218,
            2130969220, 2130969221, 2130969619, 2130969639, 2130969647, 2130969709, 2130969710, 2130969872};
    public final static int ATTRS_010100D4_22_INDEX_0 = 0;
    public final static int ATTRS_010100D4_22_INDEX_1 = 1;
    public final static int ATTRS_010100D4_22_INDEX_2 = 2;
    public final static int ATTRS_010100D4_22_INDEX_3 = 3;
    public final static int ATTRS_010100D4_22_INDEX_4 = 4;
    public final static int ATTRS_010100D4_22_INDEX_5 = 5;
    public final static int ATTRS_010100D4_22_INDEX_6 = 6;
    public final static int ATTRS_010100D4_22_INDEX_7 = 7;
    public final static int ATTRS_010100D4_22_INDEX_8 = 8;
    public final static int ATTRS_010100D4_22_INDEX_9 = 9;
    public final static int ATTRS_010100D4_22_INDEX_10 = 10;
    public final static int ATTRS_010100D4_22_INDEX_11 = 11;
    public final static int ATTRS_010100D4_22_INDEX_12 = 12;
    public final static int ATTRS_010100D4_22_INDEX_13 = 13;
    public final static int ATTRS_010100D4_22_INDEX_14 = 14;
    public final static int ATTRS_010100D4_22_INDEX_15 = 15;
    public final static int ATTRS_010100D4_22_INDEX_16 = 16;
    public final static int ATTRS_010100D4_22_INDEX_19 = 19;
    public final static int ATTRS_010100D4_22_INDEX_20 = 20;
    public final static int ATTRS_010100D4_22_INDEX_21 = 21;

    /**
     * 16842766 (0x0101000E) is followed by three 0x7F04 ids, and each of the four positions has an
     * INDEX constant.
     */
    public final static int[] ATTRS_0101000E_4 = new int[]{16842766, 2130968818, 2130969636, 2130969670};
    public final static int ATTRS_0101000E_4_INDEX_0 = 0;
    public final static int ATTRS_0101000E_4_INDEX_1 = 1;
    public final static int ATTRS_0101000E_4_INDEX_2 = 2;
    public final static int ATTRS_0101000E_4_INDEX_3 = 3;

    /**
     * 16843277 is 0x0101020D. INDEX constants cover 1 to 5 and 7 to 10; positions 0 and 6, which
     * hold 16843277 and 2130969543, have none.
     */
    public final static int[] ATTRS_0101020D_11 = new int[]{16843277, 2130968659, 2130969005, 2130969006, 2130969007,
            2130969008, 2130969543, 2130969604, 2130969956, 2130969957, 2130969958};
    public final static int ATTRS_0101020D_11_INDEX_1 = 1;
    public final static int ATTRS_0101020D_11_INDEX_2 = 2;
    public final static int ATTRS_0101020D_11_INDEX_3 = 3;
    public final static int ATTRS_0101020D_11_INDEX_4 = 4;
    public final static int ATTRS_0101020D_11_INDEX_5 = 5;
    public final static int ATTRS_0101020D_11_INDEX_7 = 7;
    public final static int ATTRS_0101020D_11_INDEX_8 = 8;
    public final static int ATTRS_0101020D_11_INDEX_9 = 9;
    public final static int ATTRS_0101020D_11_INDEX_10 = 10;

    /**
     * 16843191 is 0x010101B7. Its first four ids, 16843191 to 16843194, are positions 1 to 4 of
     * ATTRS_010100D4_22, but here INDEX_0 to INDEX_3 select them.
     */
    public final static int[] ATTRS_010101B7_10 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969248,
            2130969260, 2130969261, 2130969268, 2130969269, 2130969274};
    public final static int ATTRS_010101B7_10_INDEX_0 = 0;
    public final static int ATTRS_010101B7_10_INDEX_1 = 1;
    public final static int ATTRS_010101B7_10_INDEX_2 = 2;
    public final static int ATTRS_010101B7_10_INDEX_3 = 3;
    public final static int ATTRS_010101B7_10_INDEX_4 = 4;
    public final static int ATTRS_010101B7_10_INDEX_5 = 5;
    public final static int ATTRS_010101B7_10_INDEX_6 = 6;
    public final static int ATTRS_010101B7_10_INDEX_7 = 7;
    public final static int ATTRS_010101B7_10_INDEX_8 = 8;
    public final static int ATTRS_010101B7_10_INDEX_9 = 9;

    /**
     * 16843237 is 0x010101E5. INDEX constants cover 0 to 7, 11 and 12; positions 8 to 10, which
     * hold 2130969639, 2130969647 and 2130969700, have none.
     */
    public final static int[] ATTRS_010101E5_13 = new int[]{16843237, 2130968796, 2130968820, 2130968822, 2130968823,
            2130968824, 2130968825, 2130969619, 2130969639, 2130969647, 2130969700, 2130969709, 2130969710};
    public final static int ATTRS_010101E5_13_INDEX_0 = 0;
    public final static int ATTRS_010101E5_13_INDEX_1 = 1;
    public final static int ATTRS_010101E5_13_INDEX_2 = 2;
    public final static int ATTRS_010101E5_13_INDEX_3 = 3;
    public final static int ATTRS_010101E5_13_INDEX_4 = 4;
    public final static int ATTRS_010101E5_13_INDEX_5 = 5;
    public final static int ATTRS_010101E5_13_INDEX_6 = 6;
    public final static int ATTRS_010101E5_13_INDEX_7 = 7;
    public final static int ATTRS_010101E5_13_INDEX_11 = 11;
    public final static int ATTRS_010101E5_13_INDEX_12 = 12;

    /**
     * 16843015 is 0x01010107. INDEX constants cover 0 to 4 and 6 to 10; position 5, which holds
     * 2130968732, has none. Positions 5 and 10 hold the two ids of ATTRS_7F04009C_2.
     */
    public final static int[] ATTRS_01010107_11 = new int[]{16843015, 2130968722, 2130968724, 2130968726, 2130968727,
            2130968732, 2130968812, 2130968827, 2130969074, 2130969081, 2130969928};
    public final static int ATTRS_01010107_11_INDEX_0 = 0;
    public final static int ATTRS_01010107_11_INDEX_1 = 1;
    public final static int ATTRS_01010107_11_INDEX_2 = 2;
    public final static int ATTRS_01010107_11_INDEX_3 = 3;
    public final static int ATTRS_01010107_11_INDEX_4 = 4;
    public final static int ATTRS_01010107_11_INDEX_6 = 6;
    public final static int ATTRS_01010107_11_INDEX_7 = 7;
    public final static int ATTRS_01010107_11_INDEX_8 = 8;
    public final static int ATTRS_01010107_11_INDEX_9 = 9;
    public final static int ATTRS_01010107_11_INDEX_10 = 10;

    /**
     * 2130969701 is 0x7F040465, and the two ids are consecutive.
     */
    public final static int[] ATTRS_7F040465_2 = new int[]{2130969701, 2130969702};

    /**
     * 2130969022 is 0x7F0401BE. INDEX_1 and INDEX_2 read 2130969024 and 2130969025, which also
     * appear in ATTRS_010100B3_36.
     */
    public final static int[] ATTRS_7F0401BE_5 = new int[]{2130969022, 2130969024, 2130969025, 2130969027, 2130969285};
    public final static int ATTRS_7F0401BE_5_INDEX_0 = 0;
    public final static int ATTRS_7F0401BE_5_INDEX_1 = 1;
    public final static int ATTRS_7F0401BE_5_INDEX_2 = 2;
    public final static int ATTRS_7F0401BE_5_INDEX_3 = 3;
    public final static int ATTRS_7F0401BE_5_INDEX_4 = 4;

    /**
     * 2130968732 is 0x7F04009C. Both ids also sit in ATTRS_01010107_11, at positions 5 and 10, and
     * 2130969928 alone forms ATTRS_7F040548_1.
     */
    public final static int[] ATTRS_7F04009C_2 = new int[]{2130968732, 2130969928};
    public final static int ATTRS_7F04009C_2_INDEX_0 = 0;
    public final static int ATTRS_7F04009C_2_INDEX_1 = 1;

    /**
     * 2130969639 is 0x7F040427. This pair recurs inside many larger arrays, for example at
     * positions 62 and 63 of ATTRS_0101000E_74.
     */
    public final static int[] ATTRS_7F040427_2 = new int[]{2130969639, 2130969647};
    public final static int ATTRS_7F040427_2_INDEX_0 = 0;
    public final static int ATTRS_7F040427_2_INDEX_1 = 1;

    /**
     * 2130969833 is 0x7F0404E9. Positions 0 to 3 are the consecutive ids 2130969833 to 2130969836,
     * and positions 4 to 6 are 2130969890 to 2130969892.
     */
    public final static int[] ATTRS_7F0404E9_7 = new int[]{2130969833, 2130969834, 2130969835, 2130969836, 2130969890,
            2130969891, 2130969892};

    /**
     * 16843958 is 0x010104B6. ATTRS_01010034_TO_7F040316 shares its last two ids, so INDEX_1 and
     * INDEX_2 of either array read the same ids, while INDEX_0 reads different ones.
     */
    public final static int[] ATTRS_010104B6_3 = new int[]{16843958, 16844159, 2130969366};
    public final static int ATTRS_010104B6_3_INDEX_0 = 0;
    public final static int ATTRS_010104B6_3_INDEX_1 = 1;
    public final static int ATTRS_010104B6_3_INDEX_2 = 2;

    /**
     * Two three-element arrays start with 16842804, so this one is named by its last id,
     * 2130969366 (0x7F040316); the other is ATTRS_01010034_TO_7F0401F0.
     */
    public final static int[] ATTRS_01010034_TO_7F040316 = new int[]{16842804, 16844159, 2130969366};
    public final static int ATTRS_01010034_TO_7F040316_INDEX_0 = 0;
    public final static int ATTRS_01010034_TO_7F040316_INDEX_1 = 1;
    public final static int ATTRS_01010034_TO_7F040316_INDEX_2 = 2;

    /**
     * 2130968659 is 0x7F040053, and the same id also appears in more than ten other arrays here.
     */
    public final static int[] ATTRS_7F040053_3 = new int[]{2130968659, 2130968861, 2130969277};

    /**
     * 2130969385 is 0x7F040329, and INDEX_0 to INDEX_4 cover all five ids.
     */
    public final static int[] ATTRS_7F040329_5 = new int[]{2130969385, 2130969387, 2130969537, 2130969718, 2130969858};
    public final static int ATTRS_7F040329_5_INDEX_0 = 0;
    public final static int ATTRS_7F040329_5_INDEX_1 = 1;
    public final static int ATTRS_7F040329_5_INDEX_2 = 2;
    public final static int ATTRS_7F040329_5_INDEX_3 = 3;
    public final static int ATTRS_7F040329_5_INDEX_4 = 4;

    /**
     * 16842766 is 0x0101000E, and all six ids are in the 0x0101 range. All but 16843232 also
     * appear in ATTRS_01010002_23.
     */
    public final static int[] ATTRS_0101000E_6 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * 16842754 is 0x01010002. Thirteen 0x0101 ids are followed by ten 0x7F04 ids.
     */
    public final static int[] ATTRS_01010002_23 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613,
            2130968626, 2130968954, 2130969220, 2130969221, 2130969545, 2130969653, 2130969880};
    /**
     * 16842926 is 0x010100AE and is also position 1 of ATTRS_01010057_127. Positions 1 to 6 here
     * are the consecutive ids 16843052 to 16843057.
     */
    public final static int[] ATTRS_010100AE_9 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130969593, 2130969711};
    /**
     * 2130969476 is 0x7F040384, and the array holds six consecutive ids, 2130969476 to 2130969481.
     */
    public final static int[] ATTRS_7F040384_6 = new int[]{2130969476, 2130969477, 2130969478, 2130969479, 2130969480,
            2130969481};
    /**
     * 2130968628 is 0x7F040034. Its first two ids, 2130968628 and 2130968631, also sit side by
     * side in ATTRS_010100C4_124 and ATTRS_010100C4_122.
     */
    public final static int[] ATTRS_7F040034_10 = new int[]{2130968628, 2130968631, 2130969032, 2130969521, 2130969523,
            2130969573, 2130969597, 2130969598, 2130969599, 2130969901};
    /**
     * 2130969548 is 0x7F0403CC.
     */
    public final static int[] ATTRS_7F0403CC_2 = new int[]{2130969548, 2130969551};
    /**
     * 2130968634 is 0x7F04003A.
     */
    public final static int[] ATTRS_7F04003A_6 = new int[]{2130968634, 2130968991, 2130969287, 2130969482, 2130969522,
            2130969658};
    /**
     * 2130969009 is 0x7F0401B1. Its second id, 2130969288, also appears in ATTRS_010100D0_11.
     */
    public final static int[] ATTRS_7F0401B1_2 = new int[]{2130969009, 2130969288};
    /**
     * 2130969760 is 0x7F0404A0, and the three ids are consecutive.
     */
    public final static int[] ATTRS_7F0404A0_3 = new int[]{2130969760, 2130969761, 2130969762};
    /**
     * 16843093 is 0x01010155. Three 0x0101 ids, including 16843173, are followed by 2130969388 and
     * 2130969639.
     */
    public final static int[] ATTRS_01010155_5 = new int[]{16843093, 16843097, 16843173, 2130969388, 2130969639};
    /**
     * 2130968614 is 0x7F040026.
     */
    public final static int[] ATTRS_7F040026_16 = new int[]{2130968614, 2130968659, 2130969053, 2130969246, 2130969247,
            2130969252, 2130969253, 2130969257, 2130969258, 2130969259, 2130969271, 2130969272, 2130969273, 2130969274,
            2130969282, 2130969467};
    /**
     * 2130969177 is 0x7F040259, and the array ends with 2130969639 and 2130969647.
     */
    public final static int[] ATTRS_7F040259_8 = new int[]{2130969177, 2130969255, 2130969469, 2130969557, 2130969562,
            2130969564, 2130969639, 2130969647};
    /**
     * 16842931 (0x010100B3) leads four 0x0101 ids, followed by 32 ids in the 0x7F04 range, 36 in
     * all.
     */
    public final static int[] ATTRS_010100B3_36 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968700,
            2130969024, 2130969025, 2130969043, 2130969053, 2130969177, 2130969247, 2130969249, 2130969251, 2130969252,
            2130969253, 2130969254, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264,
            2130969265, 2130969266, 2130969270, 2130969272, 2130969274, 2130969275, 2130969467, 2130969639,
            2130969647, 2130969712, 2130969713, 2130969714, 2130969715, 2130969881};
    /**
     * 2130968858 is 0x7F04011A.
     */
    public final static int[] ATTRS_7F04011A_2 = new int[]{2130968858, 2130969759};
    /**
     * 2130968640 is 0x7F040040, and positions 1 to 3 are the consecutive ids 2130969029 to
     * 2130969031.
     */
    public final static int[] ATTRS_7F040040_19 = new int[]{2130968640, 2130969029, 2130969030, 2130969031, 2130969365,
            2130969439, 2130969447, 2130969527, 2130969541, 2130969553, 2130969620, 2130969682, 2130969683, 2130969684,
            2130969685, 2130969686, 2130969882, 2130969883, 2130969884};
    /**
     * 16843126 is 0x01010176. The same id is the second entry of ATTRS_010100B2_5.
     */
    public final static int[] ATTRS_01010176_3 = new int[]{16843126, 16843465, 2130969554};
    /**
     * 2130969697 is 0x7F040461, one below 2130969698, the first id of ATTRS_7F040462_4.
     */
    public final static int[] ATTRS_7F040461_1 = new int[]{2130969697};
    /**
     * 16842972 is 0x010100DC. The array includes 2130969329, the id that ATTRS_010100C4_76 leaves
     * out of its long run.
     */
    public final static int[] ATTRS_010100DC_5 = new int[]{16842972, 16843551, 2130969329, 2130969522, 2130969937};

    /**
     * 2130969420 is 0x7F04034C, the same id as position 1 of ATTRS_7F04011C_3.
     */
    public final static int[] ATTRS_7F04034C_1 = new int[]{2130969420};
    public final static int ATTRS_7F04034C_1_INDEX_0 = 0;

    /**
     * 2130969473 is 0x7F040381.
     */
    public final static int[] ATTRS_7F040381_2 = new int[]{2130969473, 2130969929};
    /**
     * 2130969556 is 0x7F0403D4.
     */
    public final static int[] ATTRS_7F0403D4_2 = new int[]{2130969556, 2130969563};

    /**
     * Twelve ids headed by 16842948 (0x010100C4). Only position 0 has an INDEX constant, and
     * positions 3 to 7 hold the consecutive ids 2130969114 to 2130969118.
     */
    public final static int[] ATTRS_010100C4_12 = new int[]{16842948, 16842987, 16842993, 2130969114, 2130969115,
            2130969116, 2130969117, 2130969118, 2130969289, 2130969618, 2130969677, 2130969688};
    public final static int ATTRS_010100C4_12_INDEX_0 = 0;

    /**
     * 2130969241 is 0x7F040299.
     */
    public final static int[] ATTRS_7F040299_1 = new int[]{2130969241};

    /**
     * 2130968689 is 0x7F040071, the id missing from the run 2130968684 to 2130968693 inside
     * ATTRS_0101011F_24.
     */
    public final static int[] ATTRS_7F040071_1 = new int[]{2130968689};
    public final static int ATTRS_7F040071_1_INDEX_0 = 0;

    /**
     * Thirteen ids led by 16842804 (0x01010034): three 0x0101 ids, then ten 0x7F04 ids.
     */
    public final static int[] ATTRS_01010034_13 = new int[]{16842804, 16843087, 16843088, 2130968659, 2130969010,
            2130969012, 2130969053, 2130969167, 2130969185, 2130969537, 2130969709, 2130969710, 2130969856};
    /**
     * Twenty-nine ids led by 16842804: seven in the 0x0101 range, the rest in the 0x7F04 range.
     */
    public final static int[] ATTRS_01010034_29 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296,
            16843364, 2130968629, 2130968630, 2130968642, 2130968649, 2130968659, 2130968863, 2130968944, 2130969011,
            2130969173, 2130969177, 2130969185, 2130969222, 2130969286, 2130969600, 2130969601, 2130969629,
            2130969630, 2130969631, 2130969716, 2130969725, 2130969927, 2130969938};

    /**
     * 2130968973 is 0x7F04018D. The ids run from 2130968973 to 2130968983 but skip 2130968978.
     * Positions 0 to 4 therefore hold 2130968973 plus the position, and positions 5 to 9 hold
     * 2130968974 plus the position; INDEX_5, for example, reads 2130968979. The skipped id sits at
     * position 8 of ATTRS_010100D4_22.
     */
    public final static int[] ATTRS_7F04018D_10 = new int[]{2130968973, 2130968974, 2130968975, 2130968976, 2130968977,
            2130968979, 2130968980, 2130968981, 2130968982, 2130968983};
    public final static int ATTRS_7F04018D_10_INDEX_0 = 0;
    public final static int ATTRS_7F04018D_10_INDEX_1 = 1;
    public final static int ATTRS_7F04018D_10_INDEX_2 = 2;
    public final static int ATTRS_7F04018D_10_INDEX_3 = 3;
    public final static int ATTRS_7F04018D_10_INDEX_4 = 4;
    public final static int ATTRS_7F04018D_10_INDEX_5 = 5;
    public final static int ATTRS_7F04018D_10_INDEX_6 = 6;
    public final static int ATTRS_7F04018D_10_INDEX_7 = 7;
    public final static int ATTRS_7F04018D_10_INDEX_8 = 8;
    public final static int ATTRS_7F04018D_10_INDEX_9 = 9;

    /**
     * 2130968961 is 0x7F040181, and positions 0 to 6 are the consecutive ids 2130968961 to
     * 2130968967.
     */
    public final static int[] ATTRS_7F040181_11 = new int[]{2130968961, 2130968962, 2130968963, 2130968964, 2130968965,
            2130968966, 2130968967, 2130969639, 2130969647, 2130969709, 2130969710};

    /**
     * Shares its first five ids with ATTRS_0101011F_24. INDEX constants cover positions 2 to 6
     * only; for example, INDEX_5 reads 2130968972 and INDEX_6 reads 2130969639.
     */
    public final static int[] ATTRS_0101011F_8 = new int[]{16843039, 16843040, 16843840, 2130968659, 2130968684,
            2130968972, 2130969639, 2130969647};
    public final static int ATTRS_0101011F_8_INDEX_2 = 2;
    public final static int ATTRS_0101011F_8_INDEX_3 = 3;
    public final static int ATTRS_0101011F_8_INDEX_4 = 4;
    public final static int ATTRS_0101011F_8_INDEX_5 = 5;
    public final static int ATTRS_0101011F_8_INDEX_6 = 6;

    /**
     * 16842766 leads five 0x0101 ids, followed by 25 ids in the 0x7F04 range, 30 in all.
     */
    public final static int[] ATTRS_0101000E_30 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487,
            2130969175, 2130969176, 2130969280, 2130969281, 2130969474, 2130969830, 2130969831, 2130969832, 2130969837,
            2130969838, 2130969839, 2130969843, 2130969844, 2130969845, 2130969846, 2130969847, 2130969851,
            2130969852, 2130969853, 2130969886, 2130969887, 2130969888, 2130969893, 2130969894, 2130969895};
    /**
     * 2130969673 is 0x7F040449, and the three ids are consecutive.
     */
    public final static int[] ATTRS_7F040449_3 = new int[]{2130969673, 2130969674, 2130969675};

    /**
     * 16843039 is 0x0101011F, the same first id as ATTRS_0101011F_24 and ATTRS_0101011F_8. Here
     * the constants cover all ten positions, with INDEX_8 and INDEX_9 reading 2130969639 and
     * 2130969647.
     */
    public final static int[] ATTRS_0101011F_10 = new int[]{16843039, 2130968612, 2130968632, 2130968656, 2130968659,
            2130968660, 2130969053, 2130969440, 2130969639, 2130969647};
    public final static int ATTRS_0101011F_10_INDEX_0 = 0;
    public final static int ATTRS_0101011F_10_INDEX_1 = 1;
    public final static int ATTRS_0101011F_10_INDEX_2 = 2;
    public final static int ATTRS_0101011F_10_INDEX_3 = 3;
    public final static int ATTRS_0101011F_10_INDEX_4 = 4;
    public final static int ATTRS_0101011F_10_INDEX_5 = 5;
    public final static int ATTRS_0101011F_10_INDEX_6 = 6;
    public final static int ATTRS_0101011F_10_INDEX_7 = 7;
    public final static int ATTRS_0101011F_10_INDEX_8 = 8;
    public final static int ATTRS_0101011F_10_INDEX_9 = 9;

    /**
     * 16842930 is 0x010100B2. Four 0x0101 ids are followed by 2130969588.
     */
    public final static int[] ATTRS_010100B2_5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969588};
    /**
     * Named by its last id because ATTRS_010100D0_TO_01010199 also has two entries starting with
     * 16842960. 2130968952 is 0x7F040178, the first id of ATTRS_7F040178_5.
     */
    public final static int[] ATTRS_010100D0_TO_7F040178 = new int[]{16842960, 2130968952};
    // Same attribute ids as ATTRS_0101011C_6, kept as its own array.
    public final static int[] ATTRS_0101011C_6_DUPLICATE = new int[]{16843036, 16843156, 16843157, 16843158, 16843532,
            16843533};
    /**
     * Holds only 16843161 (0x01010199).
     */
    public final static int[] ATTRS_01010199_1 = new int[]{16843161};
    /**
     * 2130969013 is 0x7F0401B5.
     */
    public final static int[] ATTRS_7F0401B5_1 = new int[]{2130969013};
    /**
     * 16843044 is 0x01010124. Three 0x0101 ids, including 16843074 (the leading id of
     * ATTRS_01010142_4), are followed by eleven 0x7F04 ids.
     */
    public final static int[] ATTRS_01010124_14 = new int[]{16843044, 16843045, 16843074, 2130969659, 2130969681,
            2130969726, 2130969727, 2130969729, 2130969840, 2130969841, 2130969842, 2130969885, 2130969897,
            2130969898};
    /**
     * Holds only 2130969928 (0x7F040548), which is also the second id of ATTRS_7F04009C_2.
     */
    public final static int[] ATTRS_7F040548_1 = new int[]{2130969928};
    /**
     * Three 0x0101 ids starting at 16842754 (0x01010002). 16842994, at position 1, is the leading
     * id of ATTRS_010100F2_8.
     */
    public final static int[] ATTRS_01010002_3 = new int[]{16842754, 16842994, 16843087};

    /**
     * 2130969730 is 0x7F040482. The ids climb from 2130969730 but skip 2130969752 and 2130969755,
     * so position p holds 2130969730 + p only up to p = 21. After that, INDEX_22 reads 2130969753
     * and INDEX_24 reads 2130969756.
     */
    public final static int[] ATTRS_7F040482_27 = new int[]{2130969730, 2130969731, 2130969732, 2130969733, 2130969734,
            2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969740, 2130969741, 2130969742, 2130969743,
            2130969744, 2130969745, 2130969746, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751,
            2130969753, 2130969754, 2130969756, 2130969757, 2130969758};
    public final static int ATTRS_7F040482_27_INDEX_0 = 0;
    public final static int ATTRS_7F040482_27_INDEX_1 = 1;
    public final static int ATTRS_7F040482_27_INDEX_2 = 2;
    public final static int ATTRS_7F040482_27_INDEX_3 = 3;
    public final static int ATTRS_7F040482_27_INDEX_4 = 4;
    public final static int ATTRS_7F040482_27_INDEX_5 = 5;
    public final static int ATTRS_7F040482_27_INDEX_6 = 6;
    public final static int ATTRS_7F040482_27_INDEX_7 = 7;
    public final static int ATTRS_7F040482_27_INDEX_8 = 8;
    public final static int ATTRS_7F040482_27_INDEX_9 = 9;
    public final static int ATTRS_7F040482_27_INDEX_10 = 10;
    public final static int ATTRS_7F040482_27_INDEX_11 = 11;
    public final static int ATTRS_7F040482_27_INDEX_12 = 12;
    public final static int ATTRS_7F040482_27_INDEX_13 = 13;
    public final static int ATTRS_7F040482_27_INDEX_14 = 14;
    public final static int ATTRS_7F040482_27_INDEX_15 = 15;
    public final static int ATTRS_7F040482_27_INDEX_16 = 16;
    public final static int ATTRS_7F040482_27_INDEX_17 = 17;
    public final static int ATTRS_7F040482_27_INDEX_18 = 18;
    public final static int ATTRS_7F040482_27_INDEX_19 = 19;
    public final static int ATTRS_7F040482_27_INDEX_20 = 20;
    public final static int ATTRS_7F040482_27_INDEX_21 = 21;
    public final static int ATTRS_7F040482_27_INDEX_22 = 22;
    public final static int ATTRS_7F040482_27_INDEX_23 = 23;
    public final static int ATTRS_7F040482_27_INDEX_24 = 24;
    public final static int ATTRS_7F040482_27_INDEX_25 = 25;
    public final static int ATTRS_7F040482_27_INDEX_26 = 26;

    /**
     * 16842901 is 0x01010095. Twelve 0x0101 ids are followed by four 0x7F04 ids. INDEX constants
     * cover 0 to 10, 12 and 14; positions 11, 13 and 15, which hold 16844165, 2130969164 and
     * 2130969818, have none.
     */
    public final static int[] ATTRS_01010095_16 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969155, 2130969164, 2130969763,
            2130969818};
    public final static int ATTRS_01010095_16_INDEX_0 = 0;
    public final static int ATTRS_01010095_16_INDEX_1 = 1;
    public final static int ATTRS_01010095_16_INDEX_2 = 2;
    public final static int ATTRS_01010095_16_INDEX_3 = 3;
    public final static int ATTRS_01010095_16_INDEX_4 = 4;
    public final static int ATTRS_01010095_16_INDEX_5 = 5;
    public final static int ATTRS_01010095_16_INDEX_6 = 6;
    public final static int ATTRS_01010095_16_INDEX_7 = 7;
    public final static int ATTRS_01010095_16_INDEX_8 = 8;
    public final static int ATTRS_01010095_16_INDEX_9 = 9;
    public final static int ATTRS_01010095_16_INDEX_10 = 10;
    public final static int ATTRS_01010095_16_INDEX_12 = 12;
    public final static int ATTRS_01010095_16_INDEX_14 = 14;

    /**
     * 2130969813 is 0x7F0404D5 and is read through INDEX_0.
     */
    public final static int[] ATTRS_7F0404D5_1 = new int[]{2130969813};
    public final static int ATTRS_7F0404D5_1_INDEX_0 = 0;

    /**
     * The largest array with INDEX constants: 16842766 (0x0101000E) leads seven 0x0101 ids,
     * followed by 67 ids in the 0x7F04 range. INDEX constants cover 0 to 61 and 64 to 73;
     * positions 62 and 63, which hold 2130969639 and 2130969647, have none.
     */
    public final static int[] ATTRS_0101000E_74 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095,
            16843098, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712,
            2130968713, 2130968714, 2130968715, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988,
            2130968989, 2130968992, 2130968993, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067,
            2130969068, 2130969069, 2130969070, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079,
            2130969080, 2130969082, 2130969083, 2130969086, 2130969179, 2130969180, 2130969181, 2130969182,
            2130969188, 2130969189, 2130969190, 2130969191, 2130969568, 2130969569, 2130969570, 2130969571,
            2130969572, 2130969581, 2130969582, 2130969583, 2130969590, 2130969591, 2130969592, 2130969639,
            2130969647, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696,
            2130969722, 2130969723, 2130969724};
    /**
     * As a worked case, INDEX_7 reads 2130968705, the first 0x7F04 id, and INDEX_64 reads
     * 2130969690, the first id after the pair that has no constants.
     */
    public final static int ATTRS_0101000E_74_INDEX_0 = 0;
    public final static int ATTRS_0101000E_74_INDEX_1 = 1;
    public final static int ATTRS_0101000E_74_INDEX_2 = 2;
    public final static int ATTRS_0101000E_74_INDEX_3 = 3;
    public final static int ATTRS_0101000E_74_INDEX_4 = 4;
    public final static int ATTRS_0101000E_74_INDEX_5 = 5;
    public final static int ATTRS_0101000E_74_INDEX_6 = 6;
    public final static int ATTRS_0101000E_74_INDEX_7 = 7;
    public final static int ATTRS_0101000E_74_INDEX_8 = 8;
    public final static int ATTRS_0101000E_74_INDEX_9 = 9;
    public final static int ATTRS_0101000E_74_INDEX_10 = 10;
    public final static int ATTRS_0101000E_74_INDEX_11 = 11;
    public final static int ATTRS_0101000E_74_INDEX_12 = 12;
    public final static int ATTRS_0101000E_74_INDEX_13 = 13;
    public final static int ATTRS_0101000E_74_INDEX_14 = 14;
    public final static int ATTRS_0101000E_74_INDEX_15 = 15;
    public final static int ATTRS_0101000E_74_INDEX_16 = 16;
    public final static int ATTRS_0101000E_74_INDEX_17 = 17;
    public final static int ATTRS_0101000E_74_INDEX_18 = 18;
    public final static int ATTRS_0101000E_74_INDEX_19 = 19;
    public final static int ATTRS_0101000E_74_INDEX_20 = 20;
    public final static int ATTRS_0101000E_74_INDEX_21 = 21;
    public final static int ATTRS_0101000E_74_INDEX_22 = 22;
    public final static int ATTRS_0101000E_74_INDEX_23 = 23;
    public final static int ATTRS_0101000E_74_INDEX_24 = 24;
    public final static int ATTRS_0101000E_74_INDEX_25 = 25;
    public final static int ATTRS_0101000E_74_INDEX_26 = 26;
    public final static int ATTRS_0101000E_74_INDEX_27 = 27;
    public final static int ATTRS_0101000E_74_INDEX_28 = 28;
    public final static int ATTRS_0101000E_74_INDEX_29 = 29;
    public final static int ATTRS_0101000E_74_INDEX_30 = 30;
    public final static int ATTRS_0101000E_74_INDEX_31 = 31;
    public final static int ATTRS_0101000E_74_INDEX_32 = 32;
    public final static int ATTRS_0101000E_74_INDEX_33 = 33;
    public final static int ATTRS_0101000E_74_INDEX_34 = 34;
    public final static int ATTRS_0101000E_74_INDEX_35 = 35;
    public final static int ATTRS_0101000E_74_INDEX_36 = 36;
    public final static int ATTRS_0101000E_74_INDEX_37 = 37;
    public final static int ATTRS_0101000E_74_INDEX_38 = 38;
    public final static int ATTRS_0101000E_74_INDEX_39 = 39;
    public final static int ATTRS_0101000E_74_INDEX_40 = 40;
    public final static int ATTRS_0101000E_74_INDEX_41 = 41;
    public final static int ATTRS_0101000E_74_INDEX_42 = 42;
    public final static int ATTRS_0101000E_74_INDEX_43 = 43;
    public final static int ATTRS_0101000E_74_INDEX_44 = 44;
    public final static int ATTRS_0101000E_74_INDEX_45 = 45;
    public final static int ATTRS_0101000E_74_INDEX_46 = 46;
    public final static int ATTRS_0101000E_74_INDEX_47 = 47;
    public final static int ATTRS_0101000E_74_INDEX_48 = 48;
    public final static int ATTRS_0101000E_74_INDEX_49 = 49;
    public final static int ATTRS_0101000E_74_INDEX_50 = 50;
    public final static int ATTRS_0101000E_74_INDEX_51 = 51;
    public final static int ATTRS_0101000E_74_INDEX_52 = 52;
    public final static int ATTRS_0101000E_74_INDEX_53 = 53;
    public final static int ATTRS_0101000E_74_INDEX_54 = 54;
    public final static int ATTRS_0101000E_74_INDEX_55 = 55;
    public final static int ATTRS_0101000E_74_INDEX_56 = 56;
    public final static int ATTRS_0101000E_74_INDEX_57 = 57;
    public final static int ATTRS_0101000E_74_INDEX_58 = 58;
    public final static int ATTRS_0101000E_74_INDEX_59 = 59;
    public final static int ATTRS_0101000E_74_INDEX_60 = 60;
    public final static int ATTRS_0101000E_74_INDEX_61 = 61;
    public final static int ATTRS_0101000E_74_INDEX_64 = 64;
    public final static int ATTRS_0101000E_74_INDEX_65 = 65;
    public final static int ATTRS_0101000E_74_INDEX_66 = 66;
    public final static int ATTRS_0101000E_74_INDEX_67 = 67;
    public final static int ATTRS_0101000E_74_INDEX_68 = 68;
    public final static int ATTRS_0101000E_74_INDEX_69 = 69;
    public final static int ATTRS_0101000E_74_INDEX_70 = 70;
    public final static int ATTRS_0101000E_74_INDEX_71 = 71;
    public final static int ATTRS_0101000E_74_INDEX_72 = 72;
    public final static int ATTRS_0101000E_74_INDEX_73 = 73;

    /**
     * Named by its last id, 2130969072 (0x7F0401F0), because ATTRS_01010034_TO_7F040316 also has
     * three entries starting with 16842804. Positions 1 and 2 here are consecutive ids.
     */
    public final static int[] ATTRS_01010034_TO_7F0401F0 = new int[]{16842804, 2130969071, 2130969072};
    public final static int ATTRS_01010034_TO_7F0401F0_INDEX_0 = 0;
    public final static int ATTRS_01010034_TO_7F0401F0_INDEX_1 = 1;
    public final static int ATTRS_01010034_TO_7F0401F0_INDEX_2 = 2;

    /**
     * 16842927 is 0x010100AF. Positions 5 to 10 hold 2130968955 to 2130968960, the same six
     * consecutive ids found at positions 3 to 8 of ATTRS_7F04004A_29.
     */
    public final static int[] ATTRS_010100AF_30 = new int[]{16842927, 16843072, 2130968723, 2130968871, 2130968872,
            2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130969384, 2130969386,
            2130969441, 2130969467, 2130969535, 2130969536, 2130969588, 2130969717, 2130969719, 2130969720,
            2130969857, 2130969861, 2130969862, 2130969863, 2130969864, 2130969865, 2130969866, 2130969868,
            2130969869};
    /**
     * Nine ids led by 16842804: seven 0x0101 ids, then 2130968659 and 2130969656.
     */
    public final static int[] ATTRS_01010034_9 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072,
            16843087, 2130968659, 2130969656};
    /**
     * 16843552 is 0x01010320. Positions 0 to 10 here equal positions 1 to 11 of ATTRS_0101031F_19.
     */
    public final static int[] ATTRS_01010320_12 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130969899};
    /**
     * 16842960 is 0x010100D0, the array's only 0x0101 id, followed by ten 0x7F04 ids.
     */
    public final static int[] ATTRS_010100D0_11 = new int[]{16842960, 2130968648, 2130968948, 2130968949, 2130969048,
            2130969288, 2130969519, 2130969573, 2130969689, 2130969900, 2130969902};
    /**
     * 2130968952 is 0x7F040178, and positions 1 to 4 are the consecutive ids 2130969613 to
     * 2130969616.
     */
    public final static int[] ATTRS_7F040178_5 = new int[]{2130968952, 2130969613, 2130969614, 2130969615, 2130969616};
    /**
     * 16842752 is 0x01010000, the lowest id in any array here.
     */
    public final static int[] ATTRS_01010000_5 = new int[]{16842752, 16842970, 2130969558, 2130969561, 2130969828};
    /**
     * 16842964 (0x010100D4) is followed by 2130968659 and 2130968660, which also sit together at
     * positions 6 and 7 of ATTRS_010100D4_22.
     */
    public final static int[] ATTRS_010100D4_3 = new int[]{16842964, 2130968659, 2130968660};
    /**
     * Holds only 16842948 (0x010100C4), the first id of the other ATTRS_010100C4 arrays.
     */
    public final static int[] ATTRS_010100C4_1 = new int[]{16842948};
    /**
     * 16842960 is 0x010100D0, and positions 1 and 2 hold the consecutive ids 16842994 and
     * 16842995.
     */
    public final static int[] ATTRS_010100D0_3 = new int[]{16842960, 16842994, 16842995};
}
