/*
 * Evaluates one fixed, branch-free boolean circuit over word-sized fields of a shared CipherState,
 * using only AND, OR, XOR and AND-NOT. Every operator is bitwise, so each bit position of the
 * words is an independent evaluation of the same circuit, and one call runs as many parallel
 * instances as the words have bits. The CipherState given to the constructor is both input and
 * output. apply reads its fields, reuses many of them as temporary slots, and folds results into
 * others with XOR, so the outcome depends on the values present before the call and on the exact
 * statement order. There are no loops, branches or calls, so the same sequence of operations runs
 * whatever the data.
 */
package unnamed;

/**
 * Holds nothing but a reference to the shared state, and apply mutates that object in place. Other
 * code holding the same CipherState reads the updated fields afterwards, and two transforms built
 * on one CipherState work on the same words.
 */
final class BitsliceRound2 implements BlockTransform {
    private final CipherState state;

    /**
     * Stores the reference without a null check; with a null state, apply throws
     * NullPointerException at its first field access.
     */
    BitsliceRound2(CipherState state) {
        this.state = state;
    }

    // One fixed boolean circuit over the bit-sliced words held in the shared state; the byte arrays are not used.
    @Override
    public final void apply(byte[] inBytes, byte[] outBytes) {
        // slice0 is only a temporary here. slice1 & ~slice2 is XORed into slice3, so slice3 flips
        // exactly where slice1 is set and slice2 is clear. For slice1=1, slice2=0, a slice3 bit of
        // 0 becomes 1.
        state.slice0 = (state.slice1 & ~state.slice2);
        state.slice3 = (state.slice0 ^ state.slice3);

        // slice0 is recomputed as slice5 ^ (slice4 | slice2). This value must stay in slice0 until
        // it is read once more as slice71 & ~slice0, so nothing in between may use slice0 as a
        // temporary.
        state.slice0 = (state.slice4 | state.slice2);
        state.slice0 = (state.slice5 ^ state.slice0);

        // slice6 = slice1 ^ slice2, and slice7 = slice1 ^ slice2 ^ slice4, the odd parity of the
        // three inputs. For slice1=slice2=slice4=1, slice6 is 0 and slice7 is 1.
        state.slice6 = (state.slice2 ^ state.slice1);
        state.slice7 = (state.slice6 ^ state.slice4);

        // slice8 keeps (slice1 ^ slice2) & ~slice4 untouched for a long stretch. It is read twice
        // much further down, each time XORed with slice71 ORed into a different field.
        state.slice8 = (state.slice6 & ~state.slice4);

        state.slice9 = (state.slice2 & state.slice1);

        // a & ~b followed by a ^ that value reduces to a & b, so slice10 ends as slice9 & slice4,
        // that is slice1 & slice2 & slice4. Checking one bit: slice9=1, slice4=0 gives 1, then 1 ^
        // 1 = 0; slice9=1, slice4=1 gives 0, then 1 ^ 0 = 1.
        state.slice10 = (state.slice9 & ~state.slice4);
        state.slice10 = (state.slice9 ^ state.slice10);

        // slice4 | slice9 is XORed with slice5 into slice11. It is evaluated again for slice12
        // because slice11 no longer holds the plain OR.
        state.slice11 = (state.slice4 | state.slice9);
        state.slice11 = (state.slice5 ^ state.slice11);

        state.slice12 = (state.slice4 | state.slice9);

        // slice9 is slice1 & slice2, so slice1 & ~slice9 reduces to slice1 & ~slice2, the same
        // mask applied to slice3 at the start. slice13 feeds slice14 and is read again when
        // slice88 is built.
        state.slice13 = (state.slice1 & ~state.slice9);

        state.slice14 = (state.slice4 | state.slice13);
        state.slice14 = (state.slice5 ^ state.slice14);

        // slice9 & ~slice4 is computed twice: once XORed with slice2 for slice15, once with slice1
        // for slice16. For slice1=slice2=1, slice4=0 the mask is 1, so both results are 0.
        state.slice15 = (state.slice9 & ~state.slice4);
        state.slice15 = (state.slice2 ^ state.slice15);

        state.slice16 =   (state.slice9 & ~state.slice4);
        state.slice16 =  (state.slice1 ^ state.slice16);

        // slice17 and slice20 start from their entry values and are combined into slice20 =
        // slice17 ^ (slice22 & ~slice20) before either slot is reused. The result is folded into
        // slice23 with XOR.
        state.slice17 =     (state.slice17 & ~state.slice18);
        state.slice17 =    (state.slice19 ^ state.slice17);

        state.slice20 =     (state.slice18 | state.slice20);
        state.slice20 =    (state.slice21 ^ state.slice20);

        state.slice20 =     (state.slice22 & ~state.slice20);
        state.slice20 =    (state.slice17 ^ state.slice20);

        state.slice23 =     (state.slice20 ^ state.slice23);

        // Starts an XOR chain. slice25 ^ (slice24 & slice18) goes into slice26, and each next
        // field absorbs the just-updated previous one. slice29 therefore ends as that value XORed
        // with the entry values of slice26, slice27, slice28 and slice29. Reordering these steps
        // would change which terms reach slice29.
        state.slice20 =     (state.slice24 & state.slice18);
        state.slice20 =    (state.slice25 ^ state.slice20);

        state.slice26 =    (state.slice20 ^ state.slice26);

        state.slice27 =    (state.slice26 ^ state.slice27);

        state.slice28 =    (state.slice27 ^ state.slice28);

        state.slice29 =     (state.slice28 ^ state.slice29);

        // slice28 and slice27 are overwritten with masks of the updated slice29 and slice30. Their
        // chain values are dropped here; only slice29 carries the combined sum forward.
        state.slice28 =     (state.slice30 & ~state.slice29);

        // slice29 | slice30 is stored twice. slice27 keeps the plain OR for a step much later,
        // while the copy in slice26 is reduced next.
        state.slice27 =     (state.slice29 | state.slice30);

        state.slice26 =     (state.slice29 | state.slice30);

        // (a | b) ^ b equals a & ~b, so slice26 becomes slice29 & ~slice30. For slice29=1,
        // slice30=0: 1 | 0 = 1 and 0 ^ 1 = 1. For slice29=1, slice30=1: 1 ^ 1 = 0. The next two
        // steps make it slice31 & ~(slice29 & ~slice30) & ~slice32.
        state.slice26 =    (state.slice30 ^ state.slice26);

        state.slice26 =     (state.slice31 & ~state.slice26);

        state.slice26 =     (state.slice26 & ~state.slice32);

        state.slice33 =    (state.slice29 | state.slice33);

        // slice34 = slice35 ^ (slice34 & ~slice18) is XORed into slice36 and then into slice37.
        // The new slice37 is the base that the next block masks with slice38, slice31 and slice40.
        state.slice34 =     (state.slice34 & ~state.slice18);

        state.slice34 =    (state.slice35 ^ state.slice34);

        state.slice36 =    (state.slice34 ^ state.slice36);

        state.slice37 =    (state.slice36 ^ state.slice37);

        // slice36 is reused for slice37 & slice38 right after its folded value has reached
        // slice37. It stays as that mask through the block and is read several times.
        state.slice36 =     (state.slice37 & state.slice38);

        state.slice39 =    (state.slice36 ^ state.slice39);

        state.slice39 =     (state.slice39 | state.slice40);

        state.slice39 =    (state.slice37 ^ state.slice39);

        // a ^ (b & a) equals a & ~b, so slice34 becomes slice36 & ~slice31, that is slice37 &
        // slice38 & ~slice31, before it is XORed into slice41.
        state.slice34 =     (state.slice31 & state.slice36);

        state.slice34 =    (state.slice36 ^ state.slice34);

        state.slice41 =    (state.slice34 ^ state.slice41);

        state.slice41 =     (state.slice29 | state.slice41);

        // slice36 holds slice37 & slice38, so slice38 & ~slice36 reduces to slice38 & ~slice37.
        // slice31 & ~slice34 is written into both slice35 and slice20 because each copy is changed
        // differently afterwards.
        state.slice34 =     (state.slice38 & ~state.slice36);

        state.slice35 =     (state.slice31 & ~state.slice34);

        state.slice20 =     (state.slice31 & ~state.slice34);

        state.slice20 =     (state.slice40 & ~state.slice20);

        // slice17 is overwritten with slice34 ^ slice31. Its entry-derived value has already been
        // consumed in building slice20 above.
        state.slice17 =    (state.slice34 ^ state.slice31);

        // slice21 = slice31 & slice38 & ~slice37, and slice19 takes slice40 & ~slice21. For
        // slice31=slice38=slice40=1 and slice37=0, slice21 is 1 and slice19 is 0.
        state.slice21 =     (state.slice38 & ~state.slice37);

        state.slice21 =     (state.slice31 & state.slice21);

        state.slice19 =     (state.slice40 & ~state.slice21);

        // slice42 absorbs slice37 and drives slice43 = slice44 | (slice42 ^ (slice29 | slice42 |
        // slice40)). slice42 is then overwritten with slice31 & slice37 to build slice45.
        state.slice42 =    (state.slice37 ^ state.slice42);

        state.slice43 =    (state.slice42 | state.slice40);

        state.slice43 =     (state.slice29 | state.slice43);

        state.slice43 =    (state.slice42 ^ state.slice43);

        state.slice43 =     (state.slice44 | state.slice43);

        state.slice42 =     (state.slice31 & state.slice37);

        state.slice45 =     (state.slice42 & ~state.slice40);

        state.slice46 =     (state.slice37 & ~state.slice38);

        state.slice47 =    (state.slice46 ^ state.slice47);

        state.slice46 =     (state.slice40 & state.slice47);

        state.slice46 =     (state.slice29 | state.slice46);

        // slice48 = slice37 | slice38 is folded into slice49 and later XORed into slice19. The
        // updated slice49 passes through slice20 into slice41 before slice49 is overwritten with
        // slice37 ^ slice38.
        state.slice48 =    (state.slice37 | state.slice38);

        state.slice49 =    (state.slice48 ^ state.slice49);

        state.slice20 =    (state.slice49 ^ state.slice20);

        state.slice41 =    (state.slice20 ^ state.slice41);

        state.slice19 =    (state.slice48 ^ state.slice19);

        state.slice19 =     (state.slice19 & ~state.slice29);

        state.slice20 =     (state.slice40 & ~state.slice37);

        state.slice49 =    (state.slice37 ^ state.slice38);

        // slice50 is built in one chain that reads slice49 = slice37 ^ slice38, slice42 = slice31
        // & slice37 and slice34 = slice38 & ~slice37. It ends XORed with slice41 and is folded
        // into slice51.
        state.slice50 =     (state.slice31 & state.slice49);

        state.slice50 =    (state.slice34 ^ state.slice50);

        state.slice50 =     (state.slice40 & ~state.slice50);

        state.slice50 =    (state.slice42 ^ state.slice50);

        state.slice50 =     (state.slice50 & ~state.slice29);

        state.slice50 =    (state.slice45 ^ state.slice50);

        state.slice50 =     (state.slice44 | state.slice50);

        state.slice50 =    (state.slice41 ^ state.slice50);

        state.slice51 =    (state.slice50 ^ state.slice51);

        state.slice52 =    (state.slice49 ^ state.slice52);

        state.slice52 =    (state.slice52 ^ state.slice40);

        // slice35 is rebuilt three times from slice49 and slice40. The first copy goes into
        // slice33, the second into slice19, and the third into slice46. Each copy is consumed
        // before the slot is overwritten.
        state.slice35 =    (state.slice49 ^ state.slice35);

        state.slice35 =     (state.slice35 & ~state.slice40);

        state.slice35 =    (state.slice17 ^ state.slice35);

        state.slice33 =    (state.slice35 ^ state.slice33);

        state.slice35 =     (state.slice40 & state.slice49);

        state.slice35 =    (state.slice17 ^ state.slice35);

        state.slice19 =    (state.slice35 ^ state.slice19);

        state.slice35 =     (state.slice31 & state.slice49);

        state.slice35 =    (state.slice36 ^ state.slice35);

        state.slice35 =     (state.slice35 | state.slice40);

        state.slice35 =    (state.slice47 ^ state.slice35);

        state.slice46 =    (state.slice35 ^ state.slice46);

        state.slice46 =     (state.slice46 & ~state.slice44);

        state.slice46 =    (state.slice33 ^ state.slice46);

        state.slice53 =    (state.slice46 ^ state.slice53);

        // slice46 is reused for a new chain ending in slice52. It is XORed into slice43 and then
        // into slice54, so slice54 receives both the slice43 terms and this one.
        state.slice46 =     (state.slice31 & ~state.slice49);

        state.slice46 =    (state.slice48 ^ state.slice46);

        state.slice46 =     (state.slice46 | state.slice40);

        state.slice46 =    (state.slice21 ^ state.slice46);

        state.slice46 =     (state.slice46 & ~state.slice29);

        state.slice46 =    (state.slice52 ^ state.slice46);

        state.slice43 =    (state.slice46 ^ state.slice43);

        state.slice54 =    (state.slice43 ^ state.slice54);

        // slice20 still holds slice40 & ~slice37 and absorbs the updated slice55. The chain then
        // ORs slice29, XORs slice39, ORs slice44 and XORs slice19 before the result is folded into
        // slice56.
        state.slice55 =    (state.slice49 ^ state.slice55);

        state.slice20 =    (state.slice55 ^ state.slice20);

        state.slice20 =     (state.slice29 | state.slice20);

        state.slice20 =    (state.slice39 ^ state.slice20);

        state.slice20 =     (state.slice20 | state.slice44);

        state.slice20 =    (state.slice19 ^ state.slice20);

        state.slice56 =    (state.slice20 ^ state.slice56);

        // slice20 = slice57 | slice56 stays untouched through the large middle of the method. It
        // is read only when slice58 is XORed into it much further down, so slice20 must not be
        // used as a temporary in between.
        state.slice20 =     (state.slice57 | state.slice56);

        state.slice58 =    (state.slice59 | state.slice58);

        state.slice58 =    (state.slice60 ^ state.slice58);

        state.slice61 =    (state.slice58 ^ state.slice61);

        // Each pair "x = slice61 op x; x = y ^ x" selects per bit. Where slice61 is 0, the result
        // is just y; where it is 1, y is XORed with x or ~x. For slice61=1, slice67=0, slice68=1:
        // 1 & ~0 = 1, so slice67 becomes 1 ^ 1 = 0.
        state.slice62 =     (state.slice62 & state.slice61);

        state.slice62 =    (state.slice63 ^ state.slice62);

        state.slice64 =     (state.slice61 & ~state.slice64);

        state.slice64 =    (state.slice65 ^ state.slice64);

        state.slice64 =     (state.slice64 & ~state.slice66);

        state.slice67 =     (state.slice61 & ~state.slice67);

        state.slice67 =    (state.slice68 ^ state.slice67);

        // slice69 combines slice62, slice66, slice70 and slice61 and is folded into slice71. The
        // updated slice71 is the selector that most of the next block ORs in or masks out.
        state.slice69 =     (state.slice61 & ~state.slice69);

        state.slice69 =    (state.slice70 ^ state.slice69);

        state.slice69 =     (state.slice66 | state.slice69);

        state.slice69 =    (state.slice62 ^ state.slice69);

        state.slice71 =    (state.slice69 ^ state.slice71);

        state.slice69 =     (state.slice71 | state.slice5);

        state.slice69 =    (state.slice72 ^ state.slice69);

        state.slice69 =     (state.slice23 & ~state.slice69);

        state.slice7 =    (state.slice7 ^ state.slice71);

        state.slice72 =     (state.slice71 & ~state.slice73);

        state.slice72 =    (state.slice10 ^ state.slice72);

        // a ^ (a & b) equals a & ~b, so slice62 becomes slice74 & ~(slice72 & ~slice23). For
        // slice72=1, slice23=0, slice74=1 the inner value is 1 and slice62 is 0.
        state.slice62 =     (state.slice72 & state.slice23);

        state.slice62 =    (state.slice72 ^ state.slice62);

        state.slice62 =     (state.slice74 & ~state.slice62);

        // slice12 still holds slice4 | slice9. It is ORed with slice71, XORed with slice8 and
        // masked by slice23, and it later absorbs slice14.
        state.slice12 =     (state.slice71 | state.slice12);

        state.slice12 =    (state.slice8 ^ state.slice12);

        state.slice12 =     (state.slice23 & state.slice12);

        // slice11 still holds slice5 ^ (slice4 | slice9), and slice75 still holds its entry value.
        // The result is XORed with slice0, which still carries slice5 ^ (slice4 | slice2) from the
        // start.
        state.slice11 =     (state.slice11 & ~state.slice71);

        state.slice11 =    (state.slice75 ^ state.slice11);

        state.slice11 =     (state.slice23 & ~state.slice11);

        state.slice0 =     (state.slice71 & ~state.slice0);

        state.slice0 =    (state.slice73 ^ state.slice0);

        state.slice11 =    (state.slice0 ^ state.slice11);

        state.slice76 =     (state.slice76 & ~state.slice71);

        state.slice76 =    (state.slice4 ^ state.slice76);

        state.slice69 =    (state.slice76 ^ state.slice69);

        state.slice69 =     (state.slice74 & state.slice69);

        // slice10, holding slice1 & slice2 & slice4, is limited to bits where slice71 is clear and
        // XORed with slice9, still slice1 & slice2. It is then masked with ~slice23 and XORed with
        // slice7 before joining slice69 on its way into slice25.
        state.slice10 =     (state.slice10 & ~state.slice71);

        state.slice10 =    (state.slice9 ^ state.slice10);

        state.slice10 =     (state.slice23 & ~state.slice10);

        state.slice10 =    (state.slice7 ^ state.slice10);

        state.slice69 =    (state.slice10 ^ state.slice69);

        state.slice25 =    (state.slice69 ^ state.slice25);

        // slice77 | slice25 is written into slice69, slice10 and slice76 separately, because each
        // copy is later combined with different terms.
        state.slice69 =     (state.slice77 | state.slice25);

        state.slice10 =     (state.slice77 | state.slice25);

        state.slice7 =     (state.slice77 & ~state.slice25);

        state.slice76 =     (state.slice77 | state.slice25);

        // (a | b) ^ b equals a & ~b, so slice0 becomes slice25 & ~slice77. It is read several
        // times below, and the slot is not overwritten until the last few steps.
        state.slice0 =     (state.slice25 | state.slice77);

        state.slice0 =    (state.slice77 ^ state.slice0);

        state.slice5 =     (state.slice71 | state.slice5);

        state.slice5 =    (state.slice3 ^ state.slice5);

        // slice73 is read here with its entry value, which is overwritten just after. The result
        // goes into slice12, and slice14 is then reused for slice78 & ~slice71.
        state.slice14 =     (state.slice71 | state.slice14);

        state.slice14 =    (state.slice73 ^ state.slice14);

        state.slice12 =    (state.slice14 ^ state.slice12);

        state.slice14 =     (state.slice78 & ~state.slice71);

        state.slice73 =     (state.slice73 & ~state.slice71);

        state.slice73 =    (state.slice15 ^ state.slice73);

        // slice71 | slice79 is ANDed with slice78 into both slice3 and slice75. It is then reduced
        // by ~slice79 to slice71 & ~slice79, which slice3 absorbs before being masked into slice1
        // & ~slice3.
        state.slice15 =     (state.slice71 | state.slice79);

        state.slice3 =     (state.slice78 & state.slice15);

        state.slice75 =     (state.slice78 & state.slice15);

        state.slice15 =     (state.slice15 & ~state.slice79);

        state.slice3 =    (state.slice15 ^ state.slice3);

        state.slice3 =     (state.slice1 & ~state.slice3);

        // slice15 and slice72 split slice78 by slice71, and slice70 = slice79 & ~slice71. slice75
        // absorbs slice70 and feeds slice80, which is limited to bits where slice81 is set.
        state.slice15 =     (state.slice78 & ~state.slice71);

        state.slice72 =     (state.slice78 & state.slice71);

        state.slice70 =     (state.slice79 & ~state.slice71);

        state.slice75 =    (state.slice70 ^ state.slice75);

        state.slice80 =    (state.slice75 ^ state.slice80);

        state.slice80 =     (state.slice81 & state.slice80);

        state.slice70 =     (state.slice78 & state.slice70);

        state.slice70 =    (state.slice79 ^ state.slice70);

        // slice75 = slice71 & slice79 XORed with slice72 = slice78 & slice71 leaves slice71 &
        // (slice79 ^ slice78). For slice71=1, slice79=1, slice78=0 this is 1.
        state.slice75 =     (state.slice71 & state.slice79);

        state.slice72 =    (state.slice75 ^ state.slice72);

        state.slice72 =     (state.slice1 & ~state.slice72);

        state.slice72 =    (state.slice70 ^ state.slice72);

        // slice68 is folded into slice80. From the sum, slice68 keeps the OR with slice83 and
        // slice80 keeps the AND with slice83.
        state.slice68 =    (state.slice78 & state.slice75);

        state.slice68 =     (state.slice1 & ~state.slice68);

        state.slice68 =    (state.slice82 ^ state.slice68);

        state.slice80 =    (state.slice68 ^ state.slice80);

        state.slice68 =    (state.slice80 | state.slice83);

        state.slice80 =     (state.slice83 & state.slice80);

        state.slice82 =     (state.slice78 & ~state.slice75);

        state.slice82 =     (state.slice1 & ~state.slice82);

        state.slice65 =     (state.slice78 & ~state.slice75);

        state.slice65 =    (state.slice71 ^ state.slice65);

        state.slice84 =    (state.slice65 ^ state.slice84);

        state.slice84 =     (state.slice81 & ~state.slice84);

        // slice15 holds slice78 & ~slice71 and slice75 holds slice71 & slice79. They never share a
        // set bit, since one needs slice71 clear and the other needs it set, so this XOR equals
        // their OR.
        state.slice15 =    (state.slice75 ^ state.slice15);

        state.slice65 =     (state.slice1 & state.slice15);

        state.slice65 =    (state.slice70 ^ state.slice65);

        state.slice65 =     (state.slice81 & ~state.slice65);

        state.slice15 =     (state.slice1 & state.slice15);

        // slice75 is slice71 & slice79, so slice79 & ~slice75 reduces to slice79 & ~slice71. XORed
        // with slice14 = slice78 & ~slice71, it gives ~slice71 & (slice79 ^ slice78).
        state.slice75 =     (state.slice79 & ~state.slice75);

        state.slice14 =    (state.slice75 ^ state.slice14);

        state.slice15 =    (state.slice14 ^ state.slice15);

        state.slice15 =     (state.slice81 & ~state.slice15);

        state.slice15 =    (state.slice72 ^ state.slice15);

        state.slice75 =     (state.slice78 & ~state.slice75);

        state.slice75 =    (state.slice71 ^ state.slice75);

        // slice3 and slice84 exchange values through XOR: slice3 absorbs slice75, then slice84
        // absorbs the new slice3, then slice3 is rebuilt from slice84. Any other order changes
        // both results.
        state.slice3 =    (state.slice75 ^ state.slice3);

        state.slice84 =    (state.slice3 ^ state.slice84);

        state.slice3 =    (state.slice84 | state.slice83);

        state.slice3 =    (state.slice15 ^ state.slice3);

        state.slice3 =    (state.slice3 ^ state.slice61);

        // slice76 still holds slice77 | slice25, so only the bits of slice3 where both slice77 and
        // slice25 are clear are kept.
        state.slice76 =     (state.slice3 & ~state.slice76);

        // After slice84 is folded into slice18, the slot takes slice0 & ~slice18, that is slice25
        // & ~slice77 & ~slice18. That value is kept until slice84 is combined again near the end.
        state.slice84 =     (state.slice83 & state.slice84);

        state.slice84 =    (state.slice15 ^ state.slice84);

        state.slice18 =    (state.slice84 ^ state.slice18);

        state.slice84 =     (state.slice0 & ~state.slice18);

        // In this XOR chain each field absorbs the one updated just before it, so slice85 receives
        // the sum of every term. slice68 and slice86 then pick up slice65 the same way.
        state.slice82 =    (state.slice75 ^ state.slice82);

        state.slice65 =    (state.slice82 ^ state.slice65);

        state.slice80 =    (state.slice65 ^ state.slice80);

        state.slice85 =    (state.slice80 ^ state.slice85);

        state.slice68 =    (state.slice65 ^ state.slice68);

        state.slice86 =    (state.slice68 ^ state.slice86);

        // b ^ (a & ~b) equals a | b, so slice68 ends as slice86 | slice53, while slice65 takes
        // slice86 & slice53. For slice86=1, slice53=0 the first step gives 1, then 0 ^ 1 = 1.
        state.slice68 =     (state.slice86 & ~state.slice53);

        state.slice68 =    (state.slice53 ^ state.slice68);

        state.slice65 =     (state.slice86 & state.slice53);

        // slice6 still holds slice1 ^ slice2 from the start. The result of this chain joins
        // slice62 and reaches slice87.
        state.slice6 =     (state.slice71 | state.slice6);

        state.slice6 =    (state.slice16 ^ state.slice6);

        state.slice6 =     (state.slice23 & ~state.slice6);

        state.slice6 =    (state.slice73 ^ state.slice6);

        state.slice62 =    (state.slice6 ^ state.slice62);

        state.slice87 =    (state.slice62 ^ state.slice87);

        // slice13 = slice1 & ~slice2 and slice8 are still unchanged from the start. The chain
        // result is folded into slice89.
        state.slice88 =     (state.slice71 | state.slice88);

        state.slice88 =    (state.slice8 ^ state.slice88);

        state.slice88 =     (state.slice23 & ~state.slice88);

        state.slice88 =    (state.slice13 ^ state.slice88);

        state.slice88 =     (state.slice74 & ~state.slice88);

        state.slice88 =    (state.slice12 ^ state.slice88);

        state.slice89 =    (state.slice88 ^ state.slice89);

        // The next values are masks of slice89 and slice90. For one bit with slice89=1 and
        // slice90=0, they give slice88=0, slice12=0, slice13=1, slice62=0, slice73=1, slice16=1
        // and slice80=1.
        state.slice88 =     (state.slice89 & state.slice90);

        state.slice12 =     (state.slice90 & ~state.slice88);

        state.slice13 =     (state.slice89 & ~state.slice90);

        state.slice8 =     (state.slice13 & ~state.slice56);

        state.slice62 =     (state.slice90 & ~state.slice89);

        state.slice6 =     (state.slice56 & state.slice62);

        state.slice73 =     (state.slice89 ^ state.slice90);

        state.slice16 =     (state.slice90 | state.slice89);

        state.slice80 =     (state.slice16 & ~state.slice90);

        state.slice9 =     (state.slice71 | state.slice9);

        state.slice9 =    (state.slice91 ^ state.slice9);

        state.slice9 =     (state.slice9 & state.slice23);

        state.slice9 =    (state.slice5 ^ state.slice9);

        state.slice9 =     (state.slice9 & state.slice74);

        state.slice9 =    (state.slice11 ^ state.slice9);

        state.slice92 =    (state.slice9 ^ state.slice92);

        // slice93 and slice95 repeat the selection pattern on slice61. slice95 then passes through
        // slice64 into slice97, which drives the following group together with slice98, slice74
        // and slice99.
        state.slice93 =     (state.slice61 & ~state.slice93);

        state.slice93 =    (state.slice94 ^ state.slice93);

        state.slice93 =     (state.slice66 | state.slice93);

        state.slice95 =     (state.slice61 & state.slice95);

        state.slice95 =    (state.slice96 ^ state.slice95);

        state.slice64 =    (state.slice95 ^ state.slice64);

        state.slice97 =    (state.slice64 ^ state.slice97);

        state.slice64 =    (state.slice97 ^ state.slice98);

        state.slice95 =     (state.slice64 & state.slice99);

        state.slice95 =    (state.slice100 ^ state.slice95);

        state.slice101 =    (state.slice95 ^ state.slice101);

        // slice95 = slice97 & ~slice74, so slice74 | slice95 equals slice74 | slice97, and
        // slice100 becomes (slice74 | slice97) & ~slice98.
        state.slice95 =     (state.slice97 & ~state.slice74);

        state.slice100 =     (state.slice74 | state.slice95);

        state.slice100 =     (state.slice100 & ~state.slice98);

        // a ^ (a & ~b) is a & b, so slice96 ends as slice95 & slice98 & slice99, that is slice97 &
        // ~slice74 & slice98 & slice99.
        state.slice96 =     (state.slice95 & ~state.slice98);

        state.slice96 =    (state.slice95 ^ state.slice96);

        state.slice96 =     (state.slice96 & state.slice99);

        state.slice94 =    (state.slice95 ^ state.slice98);

        state.slice94 =     (state.slice99 & state.slice94);

        state.slice95 =     (state.slice98 | state.slice95);

        state.slice9 =    (state.slice97 ^ state.slice74);

        state.slice102 =    (state.slice9 ^ state.slice102);

        // slice11 first carries slice97 & ~slice98 into slice103, which is limited to bits where
        // slice104 is clear. slice11 is then rebuilt into a chain that ends ORed with slice104.
        state.slice11 =     (state.slice97 & ~state.slice98);

        state.slice103 =    (state.slice11 ^ state.slice103);

        state.slice103 =     (state.slice103 & ~state.slice104);

        state.slice11 =     (state.slice97 & ~state.slice98);

        state.slice11 =    (state.slice9 ^ state.slice11);

        state.slice11 =     (state.slice11 & state.slice99);

        state.slice11 =    (state.slice100 ^ state.slice11);

        state.slice11 =   (state.slice104 | state.slice11);

        state.slice100 =   (state.slice97 | state.slice74);

        state.slice5 =    (state.slice99 & ~state.slice100);

        state.slice5 =   (state.slice64 ^ state.slice5);

        state.slice105 =   (state.slice5 ^ state.slice105);

        state.slice100 =   (state.slice98 | state.slice100);

        state.slice100 =   (state.slice97 ^ state.slice100);

        // slice5 = slice74 & ~slice97, so slice74 & ~slice5 reduces to slice74 & slice97. slice64
        // is built on that and folded into slice106.
        state.slice5 =   (state.slice74 & ~state.slice97);

        state.slice64 =   (state.slice74 & ~state.slice5);

        state.slice64 =   (state.slice98 | state.slice64);

        state.slice64 =   (state.slice5 ^ state.slice64);

        state.slice64 =  (state.slice99 & state.slice64);

        state.slice64 =   (state.slice9 ^ state.slice64);

        state.slice106 =    (state.slice64 ^ state.slice106);

        state.slice107 =  (state.slice5 ^ state.slice107);

        state.slice107 =     (state.slice107 & ~state.slice104);

        state.slice107 =   (state.slice96 ^ state.slice107);

        state.slice107 =    (state.slice23 & ~state.slice107);

        state.slice107 =    (state.slice105 ^ state.slice107);

        state.slice108 =    (state.slice107 ^ state.slice108);

        // slice107 and slice105 split slice108 by slice92: slice108 & ~slice92 and slice108 &
        // slice92. For slice108=1, slice92=1, slice107 is 0 and slice105 is 1. The following masks
        // combine slice108, slice92 and slice53 the same way; slice75 reduces to slice92 |
        // slice108.
        state.slice107 =     (state.slice108 & ~state.slice92);

        state.slice105 =    (state.slice108 & ~state.slice107);

        state.slice96 =     (state.slice53 | state.slice108);

        state.slice64 =     (state.slice108 & state.slice92);

        state.slice9 =     (state.slice64 & state.slice53);

        state.slice91 =     (state.slice92 | state.slice108);

        state.slice82 =    (state.slice92 & ~state.slice108);

        state.slice75 =     (state.slice82 | state.slice108);

        state.slice15 =     (state.slice92 ^ state.slice108);

        state.slice72 =     (state.slice53 | state.slice15);

        state.slice5 =    (state.slice98 | state.slice5);

        state.slice94 =   (state.slice5 ^ state.slice94);

        state.slice109 =    (state.slice94 ^ state.slice109);

        state.slice109 =    (state.slice23 & state.slice109);

        state.slice109 =   (state.slice106 ^ state.slice109);

        state.slice22 =   (state.slice109 ^ state.slice22);

        state.slice109 =    (state.slice97 & state.slice74);

        state.slice95 =   (state.slice109 ^ state.slice95);

        state.slice95 =  (state.slice99 | state.slice95);

        state.slice95 =   (state.slice110 ^ state.slice95);

        state.slice111 =    (state.slice95 ^ state.slice111);

        state.slice111 =     (state.slice111 & state.slice23);

        state.slice111 =    (state.slice101 ^ state.slice111);

        state.slice112 =   (state.slice111 ^ state.slice112);

        // slice111 = slice56 & ~(slice112 | slice57). The next lines store other combinations of
        // slice112, slice57 and slice56 that later steps read. slice57 & ~slice112 goes into three
        // slots with different masking.
        state.slice111 =   (state.slice112 | state.slice57);

        state.slice111 =    (state.slice56 & ~state.slice111);

        state.slice101 =    (state.slice112 | state.slice56);

        state.slice95 =   (state.slice112 | state.slice57);

        state.slice110 =     (state.slice57 & ~state.slice112);

        state.slice106 =     (state.slice110 & ~state.slice56);

        state.slice110 =     (state.slice110 & ~state.slice56);

        state.slice94 =    (state.slice57 & ~state.slice112);

        state.slice109 =     (state.slice109 & ~state.slice98);

        state.slice5 =     (state.slice109 & state.slice99);

        state.slice5 =    (state.slice102 ^ state.slice5);

        state.slice103 =    (state.slice5 ^ state.slice103);

        state.slice103 =     (state.slice23 & ~state.slice103);

        // slice109 is folded into slice11, slice11 into slice103, and slice103 into slice113.
        // After that, slice103 keeps slice113 & ~slice53.
        state.slice109 =    (state.slice99 & ~state.slice109);

        state.slice109 =   (state.slice100 ^ state.slice109);

        state.slice11 =    (state.slice109 ^ state.slice11);

        state.slice103 =    (state.slice11 ^ state.slice103);

        state.slice113 =   (state.slice103 ^ state.slice113);

        state.slice103 =     (state.slice113 & ~state.slice53);

        // slice114 passes through slice93 into slice116. The updated slice116 is the mask for most
        // of the next block, and slice117 and slice120 still hold their entry values there.
        state.slice114 =     (state.slice61 & ~state.slice114);

        state.slice114 =    (state.slice115 ^ state.slice114);

        state.slice93 =    (state.slice114 ^ state.slice93);

        state.slice116 =    (state.slice93 ^ state.slice116);

        state.slice93 =  (state.slice40 & ~state.slice116);

        state.slice93 =    (state.slice117 ^ state.slice93);

        state.slice93 =    (state.slice93 & ~state.slice118);

        state.slice119 =     (state.slice116 | state.slice119);

        state.slice119 =    (state.slice120 ^ state.slice119);

        state.slice119 =    (state.slice119 ^ state.slice118);

        state.slice114 =     (state.slice121 & ~state.slice116);

        state.slice114 =    (state.slice122 ^ state.slice114);

        state.slice115 =  (state.slice116 | state.slice120);

        state.slice115 =   (state.slice40 ^ state.slice115);

        state.slice123 =   (state.slice115 ^ state.slice123);

        state.slice115 =     (state.slice124 & ~state.slice116);

        state.slice115 =    (state.slice121 ^ state.slice115);

        state.slice115 =     (state.slice115 & state.slice118);

        state.slice11 =     (state.slice116 | state.slice124);

        state.slice11 =    (state.slice120 ^ state.slice11);

        state.slice11 =   (state.slice118 | state.slice11);

        state.slice109 =     (state.slice116 | state.slice124);

        state.slice100 =    (state.slice122 ^ state.slice116);

        state.slice100 =    (state.slice118 & ~state.slice100);

        state.slice100 =   (state.slice109 ^ state.slice100);

        state.slice100 =    (state.slice37 | state.slice100);

        state.slice109 =     (state.slice40 & ~state.slice116);

        state.slice109 =   (state.slice118 | state.slice109);

        // a ^ (a & ~b) is a & b, so slice5 becomes slice117 & slice116. It is combined into
        // slice125, slice93, slice115 and slice127, each ORed with or masked by slice37.
        state.slice5 =    (state.slice117 & ~state.slice116);

        state.slice5 =    (state.slice117 ^ state.slice5);

        state.slice125 =    (state.slice5 ^ state.slice125);

        state.slice125 =   (state.slice37 | state.slice125);

        state.slice93 =    (state.slice5 ^ state.slice93);

        state.slice93 =   (state.slice37 | state.slice93);

        state.slice115 =    (state.slice5 ^ state.slice115);

        state.slice115 =     (state.slice115 & ~state.slice37);

        state.slice115 =    (state.slice116 ^ state.slice115);

        state.slice115 =     (state.slice126 & ~state.slice115);

        state.slice127 =    (state.slice5 ^ state.slice127);

        state.slice5 =     (state.slice118 | state.slice116);

        state.slice100 =    (state.slice5 ^ state.slice100);

        state.slice100 =     (state.slice126 & ~state.slice100);

        // These four steps form a per-bit select. Where slice118 is 1 the value is slice124 ^
        // slice124 ^ x = x, with x = slice122 & ~slice116; where slice118 is 0 it is slice124. For
        // slice118=0, slice124=1 the result is 1 before slice37 is ORed in.
        state.slice5 =     (state.slice122 & ~state.slice116);

        state.slice5 =    (state.slice124 ^ state.slice5);

        state.slice5 =     (state.slice5 & state.slice118);

        state.slice5 =    (state.slice124 ^ state.slice5);

        state.slice5 =   (state.slice37 | state.slice5);

        state.slice102 =     (state.slice116 | state.slice120);

        state.slice117 =     (state.slice117 & ~state.slice116);

        state.slice117 =    (state.slice121 ^ state.slice117);

        state.slice128 =    (state.slice117 ^ state.slice128);

        state.slice128 =     (state.slice128 & ~state.slice37);

        state.slice128 =    (state.slice119 ^ state.slice128);

        state.slice119 =     (state.slice129 & ~state.slice116);

        state.slice119 =    (state.slice40 ^ state.slice119);

        state.slice119 =     (state.slice119 & state.slice118);

        state.slice119 =    (state.slice102 ^ state.slice119);

        state.slice125 =    (state.slice119 ^ state.slice125);

        // slice122 is rebuilt, and slice120 then runs through slice5 and slice100 into slice130.
        // slice122 is also folded into slice109, which runs through slice93 and slice115 into
        // slice131.
        state.slice122 =     (state.slice122 & ~state.slice116);

        state.slice122 =    (state.slice120 ^ state.slice122);

        state.slice120 =    (state.slice118 & ~state.slice122);

        state.slice120 =    (state.slice114 ^ state.slice120);

        state.slice5 =    (state.slice120 ^ state.slice5);

        state.slice100 =    (state.slice5 ^ state.slice100);

        state.slice130 =    (state.slice100 ^ state.slice130);

        state.slice109 =    (state.slice122 ^ state.slice109);

        state.slice93 =    (state.slice109 ^ state.slice93);

        state.slice115 =    (state.slice93 ^ state.slice115);

        state.slice131 =    (state.slice115 ^ state.slice131);

        // The chain ends in slice11, which is folded into slice133. The updated slice133 is the
        // main selector of the next block, paired with slice25, slice77, slice3 and slice108.
        state.slice132 =    (state.slice116 | state.slice132);

        state.slice132 =   (state.slice129 ^ state.slice132);

        state.slice11 =    (state.slice132 ^ state.slice11);

        state.slice11 =     (state.slice11 & ~state.slice37);

        state.slice11 =    (state.slice127 ^ state.slice11);

        state.slice11 =     (state.slice126 & ~state.slice11);

        state.slice11 =    (state.slice125 ^ state.slice11);

        state.slice133 =    (state.slice11 ^ state.slice133);

        // slice11 = slice25 | slice133 passes through slice69 and slice76, and slice76 is limited
        // to bits of slice108. slice11 is then widened to slice3 | slice77 | slice25 | slice133.
        state.slice11 =   (state.slice25 | state.slice133);

        state.slice69 =    (state.slice11 ^ state.slice69);

        state.slice76 =    (state.slice69 ^ state.slice76);

        state.slice76 =     (state.slice108 & ~state.slice76);

        state.slice11 =   (state.slice77 | state.slice11);

        state.slice11 =   (state.slice3 | state.slice11);

        // slice75 still holds slice92 | slice108, so slice75 becomes slice108 ^ (slice133 &
        // (slice92 | slice108)). For slice133=1, slice108=0, slice92=1 this is 0 ^ 1 = 1.
        state.slice75 =     (state.slice133 & state.slice75);

        state.slice75 =    (state.slice108 ^ state.slice75);

        state.slice125 =   (state.slice77 | state.slice133);

        state.slice127 =     (state.slice133 & state.slice82);

        state.slice129 =   (state.slice25 ^ state.slice133);

        state.slice115 =   (state.slice3 | state.slice129);

        state.slice93 =     (state.slice129 & ~state.slice77);

        state.slice93 =    (state.slice25 ^ state.slice93);

        state.slice109 =    (state.slice129 ^ state.slice77);

        state.slice122 =     (state.slice129 & ~state.slice77);

        state.slice100 =     (state.slice133 & state.slice108);

        state.slice100 =   (state.slice53 | state.slice100);

        state.slice100 =    (state.slice75 ^ state.slice100);

        // slice75 = slice25 & ~slice133, so slice75 | slice133 reduces to slice25 | slice133.
        // slice5 keeps the bits of slice75 where slice77 and slice3 are both clear.
        state.slice75 =    (state.slice25 & ~state.slice133);

        state.slice5 =     (state.slice75 & ~state.slice77);

        state.slice5 =     (state.slice5 & ~state.slice3);

        state.slice11 =    (state.slice75 ^ state.slice11);

        state.slice11 =     (state.slice108 & ~state.slice11);

        state.slice120 =   (state.slice75 | state.slice133);

        state.slice114 =    (state.slice120 ^ state.slice77);

        state.slice5 =    (state.slice114 ^ state.slice5);

        state.slice75 =     (state.slice75 & ~state.slice3);

        state.slice75 =    (state.slice69 ^ state.slice75);

        state.slice75 =     (state.slice108 & state.slice75);

        state.slice75 =    (state.slice5 ^ state.slice75);

        state.slice5 =     (state.slice133 & state.slice25);

        state.slice69 =     (state.slice5 & ~state.slice3);

        state.slice69 =    (state.slice93 ^ state.slice69);

        state.slice69 =     (state.slice108 & ~state.slice69);

        // a ^ (a & ~b) is a & b, so slice114 becomes slice133 & slice25 & slice77. It feeds
        // slice115, then is rebuilt with slice125 and folded into slice69.
        state.slice114 =     (state.slice5 & ~state.slice77);

        state.slice114 =    (state.slice5 ^ state.slice114);

        state.slice115 =    (state.slice114 ^ state.slice115);

        state.slice115 =     (state.slice108 & ~state.slice115);

        state.slice114 =     (state.slice114 & ~state.slice3);

        state.slice114 =   (state.slice125 ^ state.slice114);

        state.slice69 =    (state.slice114 ^ state.slice69);

        state.slice5 =   (state.slice3 | state.slice5);

        state.slice5 =    (state.slice109 ^ state.slice5);

        state.slice11 =    (state.slice5 ^ state.slice11);

        state.slice5 =    (state.slice15 ^ state.slice133);

        state.slice109 =     (state.slice133 & ~state.slice82);

        state.slice109 =    (state.slice64 ^ state.slice109);

        state.slice114 =     (state.slice133 & state.slice64);

        state.slice72 =    (state.slice114 ^ state.slice72);

        state.slice114 =     (state.slice133 & ~state.slice77);

        // slice10 still holds slice77 | slice25, so it becomes slice133 ^ (slice77 | slice25)
        // before being masked out of slice3.
        state.slice10 =    (state.slice133 ^ state.slice10);

        state.slice125 =   (state.slice3 & ~state.slice10);

        state.slice125 =    (state.slice93 ^ state.slice125);

        state.slice115 =    (state.slice125 ^ state.slice115);

        // b ^ (a & ~b) is a | b, so slice125 ends as slice15 | slice133. slice91 still holds
        // slice92 | slice108 when it is masked by slice133.
        state.slice125 =     (state.slice133 & ~state.slice15);

        state.slice125 =    (state.slice15 ^ state.slice125);

        state.slice91 =     (state.slice133 & ~state.slice91);

        state.slice91 =    (state.slice82 ^ state.slice91);

        // slice93 = slice133 & ~slice25, so slice133 & ~slice93 reduces to slice133 & slice25.
        // That value is folded into slice122 and slice114.
        state.slice93 =     (state.slice133 & ~state.slice25);

        state.slice119 =     (state.slice133 & ~state.slice93);

        state.slice102 =    (state.slice77 | state.slice119);

        state.slice102 =    (state.slice129 ^ state.slice102);

        state.slice102 =     (state.slice102 & ~state.slice3);

        state.slice102 =    (state.slice10 ^ state.slice102);

        state.slice76 =    (state.slice102 ^ state.slice76);

        state.slice122 =    (state.slice119 ^ state.slice122);

        state.slice114 =    (state.slice119 ^ state.slice114);

        // a ^ (a & ~b) is a & b, so slice119 becomes slice93 & slice77, that is slice133 &
        // ~slice25 & slice77. Next, (a | b) ^ b reduces slice10 to slice77 & ~slice93.
        state.slice119 =    (state.slice93 & ~state.slice77);

        state.slice119 =   (state.slice93 ^ state.slice119);

        state.slice102 =    (state.slice108 & ~state.slice119);

        state.slice10 =  (state.slice77 | state.slice93);

        state.slice10 =    (state.slice93 ^ state.slice10);

        state.slice10 =     (state.slice3 & ~state.slice10);

        state.slice10 =    (state.slice129 ^ state.slice10);

        state.slice102 =    (state.slice10 ^ state.slice102);

        state.slice10 =   (state.slice3 | state.slice93);

        state.slice10 =   (state.slice114 ^ state.slice10);

        state.slice10 =     (state.slice108 & state.slice10);

        state.slice10 =    (state.slice119 ^ state.slice10);

        state.slice93 =   (state.slice77 | state.slice93);

        state.slice93 =    (state.slice120 ^ state.slice93);

        state.slice93 =   (state.slice3 | state.slice93);

        state.slice93 =    (state.slice122 ^ state.slice93);

        state.slice93 =    (state.slice93 ^ state.slice108);

        // slice107 still holds slice108 & ~slice92, and slice105 holds slice108 & slice92.
        // slice122 built from them feeds slice120 and is then rebuilt with slice53.
        state.slice122 =     (state.slice133 & ~state.slice107);

        state.slice122 =    (state.slice105 ^ state.slice122);

        state.slice120 =    (state.slice53 | state.slice122);

        state.slice120 =    (state.slice91 ^ state.slice120);

        state.slice122 =   (state.slice53 | state.slice122);

        state.slice122 =    (state.slice107 ^ state.slice122);

        // slice133 & ~slice108 is recomputed in three places because each copy is consumed. Here
        // it goes into slice91; later it seeds slice127 and slice82.
        state.slice91 =     (state.slice133 & ~state.slice108);

        state.slice91 =    (state.slice82 ^ state.slice91);

        state.slice91 =   (state.slice53 | state.slice91);

        state.slice91 =    (state.slice109 ^ state.slice91);

        state.slice105 =     (state.slice133 & ~state.slice105);

        state.slice105 =    (state.slice15 ^ state.slice105);

        state.slice105 =   (state.slice53 | state.slice105);

        state.slice105 =    (state.slice127 ^ state.slice105);

        // b ^ (a & ~b) is a | b, so slice127 becomes slice108 | slice133 before slice15 is rebuilt
        // from it and it is widened with slice53.
        state.slice127 =     (state.slice133 & ~state.slice108);

        state.slice127 =    (state.slice108 ^ state.slice127);

        state.slice15 =     (state.slice127 & ~state.slice53);

        state.slice15 =    (state.slice133 ^ state.slice15);

        state.slice127 =   (state.slice53 | state.slice127);

        // slice109 reads slice5 = slice15 ^ slice133, which was computed before slice15 changed,
        // so the earlier slice15 value reaches it.
        state.slice107 =     (state.slice133 & state.slice107);

        state.slice107 =    (state.slice108 ^ state.slice107);

        state.slice127 =   (state.slice107 ^ state.slice127);

        state.slice109 =   (state.slice53 | state.slice107);

        state.slice109 =    (state.slice5 ^ state.slice109);

        state.slice82 =     (state.slice133 & ~state.slice108);

        state.slice82 =   (state.slice53 | state.slice82);

        state.slice82 =    (state.slice125 ^ state.slice82);

        // slice64 still holds slice108 & slice92, so the inner AND with slice133 keeps bits where
        // all three are set.
        state.slice64 =     (state.slice133 & state.slice64);

        state.slice64 =    (state.slice92 ^ state.slice64);

        state.slice64 =     (state.slice53 & state.slice64);

        state.slice64 =    (state.slice5 ^ state.slice64);

        // slice134 is folded into slice135. slice135, slice57, slice112 and slice56 then drive the
        // next block.
        state.slice134 =    (state.slice132 ^ state.slice134);

        state.slice134 =   (state.slice37 | state.slice134);

        state.slice134 =    (state.slice123 ^ state.slice134);

        state.slice134 =     (state.slice134 & state.slice126);

        state.slice134 =    (state.slice128 ^ state.slice134);

        state.slice135 =    (state.slice134 ^ state.slice135);

        // a ^ (a & ~b) turns slice123 into slice128 & slice112, that is slice57 & ~slice135 &
        // slice112, before ~slice56 is applied.
        state.slice134 =     (state.slice135 & ~state.slice57);

        state.slice128 =     (state.slice57 & ~state.slice135);

        state.slice123 =     (state.slice128 & ~state.slice112);

        state.slice123 =    (state.slice128 ^ state.slice123);

        state.slice123 =     (state.slice123 & ~state.slice56);

        // slice134 = slice135 & ~slice57 and slice128 & ~slice112 = slice57 & ~slice135 &
        // ~slice112 never share a set bit, so the XOR acts as OR. The result masked with ~slice56
        // goes into two slots.
        state.slice128 =     (state.slice128 & ~state.slice112);

        state.slice128 =    (state.slice134 ^ state.slice128);

        state.slice132 =     (state.slice128 & ~state.slice56);

        state.slice128 =     (state.slice128 & ~state.slice56);

        // slice119 = slice135 & slice57, so slice57 & ~slice119 reduces to slice57 & ~slice135. It
        // is folded into slice101, still slice112 | slice56, and into slice95, still slice112 |
        // slice57.
        state.slice5 =    (state.slice135 ^ state.slice57);

        state.slice125 =     (state.slice5 & ~state.slice112);

        state.slice119 =     (state.slice135 & state.slice57);

        state.slice114 =     (state.slice57 & ~state.slice119);

        state.slice101 =    (state.slice114 ^ state.slice101);

        state.slice129 =   (state.slice112 | state.slice114);

        state.slice129 =    (state.slice134 ^ state.slice129);

        state.slice129 =    (state.slice129 ^ state.slice56);

        state.slice95 =    (state.slice114 ^ state.slice95);

        state.slice117 =     (state.slice95 & ~state.slice56);

        state.slice128 =    (state.slice95 ^ state.slice128);

        state.slice94 =    (state.slice119 ^ state.slice94);

        state.slice106 =    (state.slice94 ^ state.slice106);

        state.slice121 =     (state.slice119 & ~state.slice112);

        state.slice121 =     (state.slice121 & ~state.slice56);

        state.slice121 =    (state.slice114 ^ state.slice121);

        state.slice114 =   (state.slice112 | state.slice119);

        // slice14 = slice57 | slice135, and (a | b) ^ b makes slice63 equal slice112 & ~slice14
        // before slice56 is XORed in.
        state.slice14 =   (state.slice57 | state.slice135);

        state.slice70 =     (state.slice14 & ~state.slice112);

        state.slice63 =   (state.slice112 | state.slice14);

        state.slice63 =    (state.slice14 ^ state.slice63);

        state.slice63 =    (state.slice63 ^ state.slice56);

        // slice20 has held slice57 | slice56 since it was set early on. Here it finally absorbs
        // slice58.
        state.slice58 =   (state.slice112 | state.slice14);

        state.slice58 =    (state.slice134 ^ state.slice58);

        state.slice20 =    (state.slice58 ^ state.slice20);

        // slice14 & ~slice57 reduces to slice135 & ~slice57. That value is folded into slice132
        // and slice125.
        state.slice58 =     (state.slice14 & ~state.slice112);

        state.slice58 =    (state.slice119 ^ state.slice58);

        state.slice58 =     (state.slice58 & ~state.slice56);

        state.slice134 =     (state.slice14 & ~state.slice57);

        state.slice132 =    (state.slice134 ^ state.slice132);

        state.slice125 =    (state.slice134 ^ state.slice125);

        state.slice110 =    (state.slice125 ^ state.slice110);

        state.slice125 =     (state.slice56 & ~state.slice125);

        state.slice125 =    (state.slice95 ^ state.slice125);

        state.slice95 =   (state.slice112 | state.slice134);

        state.slice95 =    (state.slice119 ^ state.slice95);

        state.slice117 =    (state.slice95 ^ state.slice117);

        state.slice70 =    (state.slice134 ^ state.slice70);

        state.slice70 =   (state.slice56 | state.slice70);

        state.slice70 =    (state.slice94 ^ state.slice70);

        state.slice14 =   (state.slice112 | state.slice14);

        state.slice14 =    (state.slice5 ^ state.slice14);

        state.slice58 =    (state.slice14 ^ state.slice58);

        // slice61 is rebuilt from its earlier value, and slice66 is folded into slice138.
        // slice138, slice29, slice30, slice31 and slice32 drive the next block.
        state.slice61 =    (state.slice136 & state.slice61);

        state.slice61 =    (state.slice137 ^ state.slice61);

        state.slice66 =    (state.slice61 | state.slice66);

        state.slice66 =    (state.slice67 ^ state.slice66);

        state.slice138 =    (state.slice66 ^ state.slice138);

        // slice66 = slice30 & slice138, so slice30 & ~slice66 reduces to slice30 & ~slice138.
        state.slice66 =     (state.slice30 & state.slice138);

        state.slice67 =     (state.slice30 & ~state.slice66);

        state.slice67 =   (state.slice29 | state.slice67);

        state.slice67 =    (state.slice31 & state.slice67);

        // slice27 still holds slice29 | slice30 and slice26 its earlier value, both untouched
        // since near the start.
        state.slice27 =    (state.slice66 ^ state.slice27);

        state.slice27 =     (state.slice31 & ~state.slice27);

        state.slice26 =    (state.slice27 ^ state.slice26);

        state.slice26 =   (state.slice139 | state.slice26);

        // a ^ (a & ~b) is a & b, so slice27 becomes slice30 & slice138 & slice29. It is then split
        // by slice31 into slice66 and slice27.
        state.slice27 =    (state.slice66 & ~state.slice29);

        state.slice27 =    (state.slice66 ^ state.slice27);

        state.slice66 =     (state.slice31 & state.slice27);

        state.slice27 =     (state.slice31 & ~state.slice27);

        // slice29 | slice61 goes into two slots. The copy in slice136 is reduced by (a | b) ^ a =
        // b & ~a to slice29 & ~slice61.
        state.slice61 =    (state.slice138 ^ state.slice30);

        state.slice137 =   (state.slice29 | state.slice61);

        state.slice136 =   (state.slice29 | state.slice61);

        state.slice136 =    (state.slice61 ^ state.slice136);

        state.slice136 =     (state.slice31 & ~state.slice136);

        // a ^ (a & ~b) is a & b, so slice14 becomes slice61 & slice29, which is XORed into both
        // slice66 and slice67.
        state.slice14 =     (state.slice61 & ~state.slice29);

        state.slice14 =    (state.slice61 ^ state.slice14);

        state.slice66 =    (state.slice14 ^ state.slice66);

        state.slice67 =    (state.slice14 ^ state.slice67);

        // slice28 still holds slice30 & ~slice29, untouched since the XOR chain near the start was
        // cut off.
        state.slice28 =    (state.slice61 ^ state.slice28);

        state.slice136 =    (state.slice28 ^ state.slice136);

        state.slice136 =   (state.slice32 | state.slice136);

        state.slice136 =    (state.slice67 ^ state.slice136);

        state.slice136 =   (state.slice139 | state.slice136);

        state.slice67 =     (state.slice31 & state.slice28);

        state.slice28 =     (state.slice28 & ~state.slice31);

        state.slice61 =   (state.slice29 | state.slice61);

        state.slice61 =    (state.slice138 ^ state.slice61);

        state.slice14 =     (state.slice138 & ~state.slice30);

        state.slice14 =    (state.slice14 ^ state.slice29);

        state.slice28 =    (state.slice14 ^ state.slice28);

        state.slice5 =   (state.slice29 | state.slice138);

        state.slice5 =     (state.slice31 & ~state.slice5);

        state.slice5 =    (state.slice61 ^ state.slice5);

        state.slice5 =     (state.slice5 & ~state.slice32);

        // slice61 & ~slice30 reduces to slice138 & ~slice30 after slice61 has served as slice138 |
        // slice30.
        state.slice61 =   (state.slice138 | state.slice30);

        state.slice94 =     (state.slice31 & state.slice61);

        state.slice94 =    (state.slice14 ^ state.slice94);

        state.slice5 =    (state.slice94 ^ state.slice5);

        state.slice61 =     (state.slice61 & ~state.slice30);

        state.slice67 =    (state.slice61 ^ state.slice67);

        state.slice67 =   (state.slice32 | state.slice67);

        state.slice67 =    (state.slice66 ^ state.slice67);

        state.slice67 =   (state.slice139 & state.slice67);

        // slice140 is folded into slice142. slice142 then selects, bit by bit, among the values
        // built from slice135, slice57, slice112 and slice56.
        state.slice140 =   (state.slice138 | state.slice140);

        state.slice140 =    (state.slice141 ^ state.slice140);

        state.slice142 =    (state.slice140 ^ state.slice142);

        state.slice140 =   (state.slice131 | state.slice142);

        // Each "x = slice142 & x" or "& ~x" followed by "x = y ^ x" keeps y where slice142 is 0,
        // and XORs in x or ~x where it is 1.
        state.slice110 =    (state.slice142 & ~state.slice110);

        state.slice110 =    (state.slice128 ^ state.slice110);

        state.slice101 =    (state.slice142 & state.slice101);

        state.slice101 =    (state.slice123 ^ state.slice101);

        state.slice101 =    (state.slice101 | state.slice85);

        // slice123 = slice142 & ~slice87, so slice87 | slice123 reduces to slice87 | slice142.
        state.slice123 =    (state.slice142 & ~state.slice87);

        state.slice128 =   (state.slice87 | state.slice123);

        state.slice111 =    (state.slice142 & ~state.slice111);

        state.slice111 =    (state.slice117 ^ state.slice111);

        state.slice114 =    (state.slice142 & ~state.slice114);

        state.slice114 =   (state.slice132 ^ state.slice114);

        state.slice114 =   (state.slice85 | state.slice114);

        state.slice132 =   (state.slice87 | state.slice142);

        state.slice121 =    (state.slice142 & state.slice121);

        state.slice121 =    (state.slice129 ^ state.slice121);

        state.slice101 =    (state.slice121 ^ state.slice101);

        state.slice40 =    (state.slice101 ^ state.slice40);

        state.slice58 =     (state.slice142 & ~state.slice58);

        state.slice58 =    (state.slice125 ^ state.slice58);

        state.slice114 =    (state.slice58 ^ state.slice114);

        state.slice114 =    (state.slice114 ^ state.slice30);

        // slice125 = slice87 & ~slice142, so slice87 & ~slice125 reduces to slice87 & slice142.
        // For slice87=1, slice142=0, slice125 is 1 and slice121 is 0.
        state.slice58 =    (state.slice142 & state.slice87);

        state.slice125 =     (state.slice87 & ~state.slice142);

        state.slice101 =     (state.slice131 & ~state.slice125);

        state.slice121 =     (state.slice87 & ~state.slice125);

        state.slice20 =    (state.slice142 & state.slice20);

        state.slice20 =    (state.slice63 ^ state.slice20);

        state.slice20 =   (state.slice85 | state.slice20);

        state.slice20 =    (state.slice111 ^ state.slice20);

        state.slice104 =    (state.slice20 ^ state.slice104);

        state.slice106 =    (state.slice142 & state.slice106);

        state.slice106 =    (state.slice70 ^ state.slice106);

        state.slice106 =     (state.slice106 & ~state.slice85);

        state.slice106 =    (state.slice110 ^ state.slice106);

        state.slice79 =    (state.slice106 ^ state.slice79);

        state.slice106 =    (state.slice142 ^ state.slice87);

        state.slice143 =   (state.slice138 | state.slice143);

        state.slice143 =   (state.slice144 ^ state.slice143);

        state.slice145 =    (state.slice143 ^ state.slice145);

        state.slice143 =     (state.slice138 & ~state.slice29);

        state.slice143 =   (state.slice30 ^ state.slice143);

        state.slice27 =    (state.slice143 ^ state.slice27);

        // (a | b) ^ a is b & ~a, so slice143 becomes slice29 & ~slice138. slice137 still holds
        // slice29 | (slice138 ^ slice30).
        state.slice143 =   (state.slice29 | state.slice138);

        state.slice143 =    (state.slice138 ^ state.slice143);

        state.slice144 =     (state.slice31 & ~state.slice143);

        state.slice144 =   (state.slice137 ^ state.slice144);

        state.slice144 =   (state.slice32 | state.slice144);

        // slice146 is folded into slice148. slice148 then selects among the values from the
        // slice133 block, and slice86 masks or ORs each result.
        state.slice146 =   (state.slice138 | state.slice146);

        state.slice146 =   (state.slice147 ^ state.slice146);

        state.slice148 =    (state.slice146 ^ state.slice148);

        state.slice100 =    (state.slice148 & state.slice100);

        state.slice100 =    (state.slice122 ^ state.slice100);

        state.slice100 =    (state.slice86 & state.slice100);

        state.slice72 =     (state.slice148 & state.slice72);

        state.slice72 =    (state.slice105 ^ state.slice72);

        state.slice72 =   (state.slice72 | state.slice86);

        state.slice107 =     (state.slice148 & state.slice107);

        state.slice107 =    (state.slice9 ^ state.slice107);

        state.slice107 =   (state.slice86 | state.slice107);

        state.slice82 =     (state.slice148 & state.slice82);

        state.slice82 =    (state.slice120 ^ state.slice82);

        state.slice82 =     (state.slice82 & ~state.slice86);

        state.slice127 =     (state.slice148 & state.slice127);

        state.slice127 =    (state.slice91 ^ state.slice127);

        state.slice107 =    (state.slice127 ^ state.slice107);

        state.slice38 =    (state.slice107 ^ state.slice38);

        state.slice15 =     (state.slice148 & ~state.slice15);

        state.slice15 =    (state.slice109 ^ state.slice15);

        state.slice72 =    (state.slice15 ^ state.slice72);

        state.slice126 =    (state.slice72 ^ state.slice126);

        // a ^ (a & ~b) is a & b, so slice72 becomes slice79 & slice126. The next three slots keep
        // their OR, their XOR and slice79 & ~slice126.
        state.slice72 =     (state.slice79 & ~state.slice126);

        state.slice72 =    (state.slice79 ^ state.slice72);

        state.slice109 =   (state.slice126 | state.slice79);

        state.slice107 =    (state.slice79 ^ state.slice126);

        state.slice127 =     (state.slice79 & ~state.slice126);

        state.slice100 =    (state.slice15 ^ state.slice100);

        state.slice99 =    (state.slice100 ^ state.slice99);

        state.slice96 =     (state.slice148 & state.slice96);

        state.slice96 =    (state.slice64 ^ state.slice96);

        state.slice82 =    (state.slice96 ^ state.slice82);

        state.slice81 =    (state.slice82 ^ state.slice81);

        // slice82 = slice79 | slice81 and slice96 = slice79 & ~slice81 are kept until the final
        // slice78, slice79 and slice81 values are combined.
        state.slice82 =   (state.slice79 | state.slice81);

        state.slice96 =     (state.slice79 & ~state.slice81);

        state.slice149 =    (state.slice149 & ~state.slice138);

        state.slice149 =    (state.slice150 ^ state.slice149);

        state.slice151 =    (state.slice149 ^ state.slice151);

        // slice18 & ~slice151 ORed with slice151 gives slice151 | slice18, the same as slice91.
        // slice120 = slice151 & ~slice18, so slice151 & ~slice120 is slice151 & slice18; for
        // slice151=1, slice18=0, slice120 is 1 and slice9 is 0.
        state.slice149 =     (state.slice130 & state.slice151);

        state.slice150 =    (state.slice18 ^ state.slice151);

        state.slice64 =     (state.slice130 & state.slice150);

        state.slice100 =     (state.slice18 & ~state.slice151);

        state.slice15 =    (state.slice151 | state.slice100);

        state.slice91 =    (state.slice18 | state.slice151);

        state.slice120 =     (state.slice151 & ~state.slice18);

        state.slice9 =     (state.slice151 & ~state.slice120);

        state.slice105 =     (state.slice22 & ~state.slice120);

        state.slice122 =     (state.slice138 & ~state.slice29);

        state.slice146 =    (state.slice122 & ~state.slice31);

        state.slice146 =   (state.slice32 | state.slice146);

        state.slice146 =    (state.slice28 ^ state.slice146);

        state.slice26 =    (state.slice146 ^ state.slice26);

        state.slice152 =    (state.slice26 ^ state.slice152);

        // slice10 is folded into slice97. The new slice97 is then split against slice104 and ORed
        // with slice99.
        state.slice10 =     (state.slice152 & ~state.slice10);

        state.slice10 =    (state.slice102 ^ state.slice10);

        state.slice97 =    (state.slice10 ^ state.slice97);

        state.slice10 =     (state.slice97 & ~state.slice104);

        state.slice102 =   (state.slice99 | state.slice97);

        state.slice26 =     (state.slice97 & state.slice104);

        state.slice75 =     (state.slice152 & ~state.slice75);

        state.slice75 =   (state.slice76 ^ state.slice75);

        state.slice75 =    (state.slice75 ^ state.slice138);

        state.slice76 =     (state.slice75 & state.slice114);

        // slice115 is folded into slice71. The updated slice71 then gives slice115 = slice71 &
        // ~slice79 and slice93 = slice79 | slice71, both read again near the end.
        state.slice115 =     (state.slice152 & ~state.slice115);

        state.slice115 =    (state.slice93 ^ state.slice115);

        state.slice71 =    (state.slice115 ^ state.slice71);

        state.slice115 =     (state.slice71 & ~state.slice79);

        state.slice93 =   (state.slice79 | state.slice71);

        state.slice69 =     (state.slice152 & state.slice69);

        state.slice69 =    (state.slice11 ^ state.slice69);

        state.slice116 =    (state.slice69 ^ state.slice116);

        state.slice69 =     (state.slice116 & ~state.slice126);

        state.slice11 =   (state.slice126 | state.slice116);

        // slice122 passes through slice67 into slice24. The updated slice24 is combined with
        // slice18, slice151, slice130, slice77 and slice25 through most of the rest.
        state.slice122 =     (state.slice31 & state.slice122);

        state.slice122 =    (state.slice143 ^ state.slice122);

        state.slice122 =   (state.slice32 | state.slice122);

        state.slice122 =    (state.slice27 ^ state.slice122);

        state.slice67 =    (state.slice122 ^ state.slice67);

        state.slice24 =    (state.slice67 ^ state.slice24);

        // slice91 holds slice18 | slice151, so slice67 = slice130 & slice24 & ~(slice18 |
        // slice151).
        state.slice67 =     (state.slice24 & ~state.slice91);

        state.slice67 =    (state.slice130 & state.slice67);

        state.slice27 =     (state.slice24 & ~state.slice151);

        state.slice27 =   (state.slice130 | state.slice27);

        state.slice91 =    (state.slice91 ^ state.slice24);

        state.slice67 =    (state.slice91 ^ state.slice67);

        state.slice143 =     (state.slice24 & state.slice18);

        state.slice143 =    (state.slice151 ^ state.slice143);

        state.slice143 =    (state.slice130 & state.slice143);

        state.slice146 =     (state.slice24 & ~state.slice120);

        state.slice146 =    (state.slice100 ^ state.slice146);

        state.slice28 =     (state.slice130 & state.slice146);

        state.slice28 =    (state.slice9 ^ state.slice28);

        state.slice147 =    (state.slice24 & state.slice15);

        state.slice147 =    (state.slice18 ^ state.slice147);

        state.slice149 =    (state.slice147 ^ state.slice149);

        state.slice149 =    (state.slice22 & state.slice149);

        // slice25 | slice77 | slice24 goes into two slots. (a | b) ^ a is b & ~a, so slice147 ends
        // as (slice77 | slice25) & ~slice24; for slice77=1, slice24=1 this is 1 ^ 1 = 0.
        state.slice147 =   (state.slice77 | state.slice24);

        state.slice137 =   (state.slice25 | state.slice147);

        state.slice147 =   (state.slice25 | state.slice147);

        state.slice147 =    (state.slice24 ^ state.slice147);

        // slice110 is split by slice130: slice70 takes the bits where slice130 is set, and
        // slice110 keeps those where it is clear.
        state.slice110 =     (state.slice24 & ~state.slice18);

        state.slice110 =    (state.slice150 ^ state.slice110);

        state.slice70 =     (state.slice130 & state.slice110);

        state.slice110 =     (state.slice110 & ~state.slice130);

        state.slice20 =     (state.slice24 & ~state.slice9);

        state.slice20 =    (state.slice151 ^ state.slice20);

        // slice111 = slice24 & slice77. slice0 still holds slice25 & ~slice77 when slice63 is
        // built from it.
        state.slice111 =     (state.slice24 & state.slice77);

        state.slice63 =     (state.slice111 & ~state.slice18);

        state.slice63 =    (state.slice0 ^ state.slice63);

        state.slice63 =     (state.slice63 & ~state.slice51);

        state.slice129 =     (state.slice111 & ~state.slice25);

        state.slice117 =    (state.slice111 ^ state.slice25);

        state.slice117 =   (state.slice117 | state.slice18);

        state.slice117 =    (state.slice111 ^ state.slice117);

        state.slice117 =   (state.slice51 | state.slice117);

        // b ^ (a & ~b) is a | b, so the first two steps give slice120 | slice24 before the mask
        // with ~slice130.
        state.slice141 =     (state.slice24 & ~state.slice120);

        state.slice141 =    (state.slice120 ^ state.slice141);

        state.slice141 =     (state.slice141 & ~state.slice130);

        state.slice141 =    (state.slice146 ^ state.slice141);

        state.slice105 =    (state.slice141 ^ state.slice105);

        state.slice141 =    (state.slice77 ^ state.slice24);

        state.slice137 =    (state.slice141 ^ state.slice137);

        state.slice146 =     (state.slice18 & state.slice137);

        state.slice146 =   (state.slice51 | state.slice146);

        state.slice137 =     (state.slice18 & ~state.slice137);

        state.slice66 =   (state.slice25 | state.slice141);

        state.slice61 =   (state.slice66 | state.slice18);

        state.slice61 =    (state.slice147 ^ state.slice61);

        state.slice117 =    (state.slice61 ^ state.slice117);

        state.slice117 =     (state.slice145 & state.slice117);

        state.slice66 =     (state.slice66 & ~state.slice18);

        // slice61 = slice24 & ~slice77 is folded into slice84, which still holds slice25 &
        // ~slice77 & ~slice18. Then slice24 & ~slice61 reduces to slice24 & slice77.
        state.slice61 =     (state.slice24 & ~state.slice77);

        state.slice84 =    (state.slice61 ^ state.slice84);

        state.slice84 =     (state.slice84 & ~state.slice51);

        state.slice147 =    (state.slice61 ^ state.slice25);

        state.slice61 =     (state.slice24 & ~state.slice61);

        // slice111 also holds slice24 & slice77, so (slice25 | slice61) ^ slice111 is slice25 &
        // ~(slice24 & slice77).
        state.slice61 =   (state.slice25 | state.slice61);

        state.slice61 =    (state.slice111 ^ state.slice61);

        state.slice61 =     (state.slice18 & ~state.slice61);

        state.slice61 =    (state.slice141 ^ state.slice61);

        // slice120 ^ (slice24 & slice120) is slice120 & ~slice24. Masked out of slice130 and XORed
        // with slice91, it is folded into slice149.
        state.slice94 =     (state.slice24 & state.slice120);

        state.slice94 =    (state.slice120 ^ state.slice94);

        state.slice94 =     (state.slice130 & ~state.slice94);

        state.slice94 =    (state.slice91 ^ state.slice94);

        state.slice149 =    (state.slice94 ^ state.slice149);

        state.slice94 =     (state.slice24 & ~state.slice18);

        state.slice94 =    (state.slice151 ^ state.slice94);

        state.slice110 =    (state.slice94 ^ state.slice110);

        state.slice110 =     (state.slice22 & ~state.slice110);

        state.slice91 =     (state.slice130 & ~state.slice94);

        state.slice91 =    (state.slice20 ^ state.slice91);

        state.slice91 =     (state.slice22 & state.slice91);

        // b ^ (a & ~b) is a | b, so slice20 becomes slice150 | slice24. It is read once before
        // being narrowed to slice130 & ~slice20.
        state.slice20 =     (state.slice24 & ~state.slice150);

        state.slice20 =    (state.slice150 ^ state.slice20);

        state.slice64 =    (state.slice20 ^ state.slice64);

        state.slice64 =     (state.slice22 & ~state.slice64);

        state.slice64 =    (state.slice28 ^ state.slice64);

        state.slice64 =     (state.slice89 | state.slice64);

        state.slice20 =     (state.slice130 & ~state.slice20);

        // slice28 passes through slice91 and slice64 into slice23. slice102 is then limited to the
        // bits set in the new slice23.
        state.slice28 =     (state.slice24 & ~state.slice100);

        state.slice28 =    (state.slice150 ^ state.slice28);

        state.slice28 =   (state.slice130 | state.slice28);

        state.slice28 =    (state.slice94 ^ state.slice28);

        state.slice91 =    (state.slice28 ^ state.slice91);

        state.slice64 =    (state.slice91 ^ state.slice64);

        state.slice23 =    (state.slice64 ^ state.slice23);

        state.slice102 =     (state.slice23 & state.slice102);

        // slice130 & ~slice64 XORed with slice64 gives slice64 | slice130, so slice9 becomes that
        // OR.
        state.slice64 =     (state.slice24 & ~state.slice18);

        state.slice64 =    (state.slice9 ^ state.slice64);

        state.slice9 =     (state.slice130 & ~state.slice64);

        state.slice9 =    (state.slice64 ^ state.slice9);

        // slice64 goes into slice27 and is used to build slice150. Through slice110 and slice150
        // the result reaches slice78.
        state.slice64 =     (state.slice24 & state.slice151);

        state.slice64 =    (state.slice150 ^ state.slice64);

        state.slice150 =     (state.slice130 & state.slice64);

        state.slice150 =    (state.slice18 ^ state.slice150);

        state.slice150 =     (state.slice22 & state.slice150);

        state.slice150 =    (state.slice143 ^ state.slice150);

        state.slice150 =   (state.slice89 | state.slice150);

        state.slice27 =    (state.slice64 ^ state.slice27);

        state.slice110 =    (state.slice27 ^ state.slice110);

        state.slice150 =    (state.slice110 ^ state.slice150);

        state.slice78 =    (state.slice150 ^ state.slice78);

        // slice150 = slice71 & ~slice78, so slice71 & ~slice150 reduces to slice71 & slice78.
        // slice93 still holds slice79 | slice71.
        state.slice150 =     (state.slice71 & ~state.slice78);

        state.slice110 =     (state.slice71 & ~state.slice150);

        state.slice93 =    (state.slice150 ^ state.slice93);

        state.slice93 =     (state.slice93 & ~state.slice81);

        state.slice93 =    (state.slice78 ^ state.slice93);

        state.slice27 =   (state.slice79 | state.slice150);

        state.slice27 =    (state.slice71 ^ state.slice27);

        state.slice27 =   (state.slice81 | state.slice27);

        state.slice64 =   (state.slice79 | state.slice150);

        state.slice143 =     (state.slice150 & ~state.slice79);

        // slice91 = slice78 & ~slice71, and slice79 | slice91 goes into two slots. slice110 is
        // then widened to slice71 | slice91, which equals slice71 | slice78.
        state.slice91 =     (state.slice78 & ~state.slice71);

        state.slice28 =   (state.slice79 | state.slice91);

        state.slice94 =   (state.slice79 | state.slice91);

        state.slice94 =    (state.slice110 ^ state.slice94);

        state.slice110 =   (state.slice71 | state.slice91);

        state.slice28 =    (state.slice110 ^ state.slice28);

        state.slice28 =   (state.slice81 | state.slice28);

        state.slice110 =     (state.slice110 & ~state.slice79);

        state.slice110 =    (state.slice78 ^ state.slice110);

        state.slice28 =    (state.slice110 ^ state.slice28);

        // slice150 (slice71 & ~slice78) and slice91 & ~slice79 (slice78 & ~slice71 & ~slice79)
        // never share a set bit, so this XOR equals their OR. The result is folded into slice96.
        state.slice91 =     (state.slice91 & ~state.slice79);

        state.slice91 =    (state.slice150 ^ state.slice91);

        state.slice96 =    (state.slice91 ^ state.slice96);

        // slice115 still holds slice71 & ~slice79 when slice71 | slice78 is XORed into it.
        state.slice91 =   (state.slice71 | state.slice78);

        state.slice115 =    (state.slice91 ^ state.slice115);

        state.slice91 =     (state.slice81 & ~state.slice115);

        state.slice91 =    (state.slice78 ^ state.slice91);

        state.slice27 =    (state.slice115 ^ state.slice27);

        // slice78 ^ slice79 is ORed with slice81 twice, because each copy is XORed with a
        // different term: slice143 or slice94.
        state.slice115 =    (state.slice78 ^ state.slice79);

        state.slice150 =    (state.slice115 | state.slice81);

        state.slice150 =    (state.slice143 ^ state.slice150);

        state.slice115 =   (state.slice115 | state.slice81);

        state.slice115 =    (state.slice94 ^ state.slice115);

        // slice94 = slice78 ^ slice71 is folded into slice64, still slice79 | slice150, and then
        // into slice82, still slice79 | slice81.
        state.slice94 =    (state.slice78 ^ state.slice71);

        state.slice64 =    (state.slice94 ^ state.slice64);

        state.slice82 =    (state.slice64 ^ state.slice82);

        // slice15 still holds slice151 | slice18. The chain built on slice20 ends folded into
        // slice37.
        state.slice64 =     (state.slice24 & state.slice15);

        state.slice20 =    (state.slice64 ^ state.slice20);

        state.slice20 =     (state.slice22 & state.slice20);

        state.slice20 =    (state.slice67 ^ state.slice20);

        state.slice20 =     (state.slice20 & ~state.slice89);

        state.slice20 =    (state.slice105 ^ state.slice20);

        state.slice37 =    (state.slice20 ^ state.slice37);

        // The updated slice37 is combined with slice38 and slice40. slice37 & ~slice38 goes into
        // two slots and slice37 & slice38 into three.
        state.slice20 =     (state.slice37 & ~state.slice38);

        state.slice105 =     (state.slice37 & ~state.slice38);

        state.slice67 =     (state.slice37 & state.slice38);

        state.slice64 =     (state.slice37 & state.slice38);

        state.slice94 =     (state.slice37 & state.slice40);

        state.slice143 =    (state.slice38 ^ state.slice37);

        state.slice143 =     (state.slice40 & state.slice143);

        state.slice110 =     (state.slice37 & state.slice38);

        // slice100 still holds slice18 & ~slice151 here. The chain through slice70 is folded into
        // slice153.
        state.slice15 =     (state.slice24 & state.slice15);

        state.slice15 =    (state.slice100 ^ state.slice15);

        state.slice70 =    (state.slice15 ^ state.slice70);

        state.slice70 =     (state.slice22 & ~state.slice70);

        state.slice70 =    (state.slice9 ^ state.slice70);

        state.slice70 =     (state.slice70 & ~state.slice89);

        state.slice70 =    (state.slice149 ^ state.slice70);

        state.slice153 =    (state.slice70 ^ state.slice153);

        // slice70 = slice77 & ~slice24, so slice70 | slice24 reduces to slice77 | slice24.
        state.slice70 =     (state.slice77 & ~state.slice24);

        state.slice149 =    (state.slice70 | state.slice24);

        state.slice9 =     (state.slice149 & ~state.slice25);

        state.slice9 =    (state.slice77 ^ state.slice9);

        // slice9 passes through slice66 and slice146 into slice117, which also absorbs slice29.
        // slice114 | slice117 and slice117 & ~slice114 are each stored twice.
        state.slice66 =    (state.slice9 ^ state.slice66);

        state.slice146 =    (state.slice66 ^ state.slice146);

        state.slice117 =    (state.slice146 ^ state.slice117);

        state.slice117 =     (state.slice117 ^ state.slice29);

        state.slice146 =   (state.slice114 | state.slice117);

        state.slice66 =     (state.slice117 & ~state.slice114);

        state.slice15 =   (state.slice114 | state.slice117);

        state.slice100 =     (state.slice117 & ~state.slice114);

        // slice129 still holds slice24 & slice77 & ~slice25 when it is XORed against slice149 &
        // ~slice25 & ~slice18.
        state.slice137 =     (state.slice9 ^ state.slice137);

        state.slice149 =     (state.slice149 & ~state.slice25);

        state.slice149 =     (state.slice149 & ~state.slice18);

        state.slice149 =    (state.slice129 ^ state.slice149);

        state.slice149 =     (state.slice145 & ~state.slice149);

        // slice7 still holds slice77 & ~slice25 from much earlier.
        state.slice7 =    (state.slice70 ^ state.slice7);

        state.slice7 =   (state.slice7 | state.slice18);

        state.slice7 =    (state.slice25 ^ state.slice7);

        state.slice7 =   (state.slice51 | state.slice7);

        state.slice129 =   (state.slice25 | state.slice70);

        state.slice129 =    (state.slice77 ^ state.slice129);

        state.slice120 =     (state.slice18 & state.slice129);

        state.slice120 =    (state.slice147 ^ state.slice120);

        state.slice120 =     (state.slice120 & ~state.slice51);

        state.slice120 =     (state.slice61 ^ state.slice120);

        state.slice129 =     (state.slice129 & ~state.slice18);

        state.slice129 =    (state.slice141 ^ state.slice129);

        state.slice7 =    (state.slice129 ^ state.slice7);

        // a ^ (a & ~b) is a & b, so slice129 becomes slice70 & slice25, that is slice77 & ~slice24
        // & slice25. slice0 is still slice25 & ~slice77 when it is XORed with slice18 & slice129.
        state.slice129 =     (state.slice70 & ~state.slice25);

        state.slice129 =    (state.slice70 ^ state.slice129);

        state.slice129 =     (state.slice18 & state.slice129);

        state.slice129 =    (state.slice0 ^ state.slice129);

        state.slice63 =    (state.slice129 ^ state.slice63);

        state.slice63 =     (state.slice145 & ~state.slice63);

        state.slice63 =    (state.slice120 ^ state.slice63);

        state.slice98 =    (state.slice63 ^ state.slice98);

        // The updated slice98 is split by slice99: slice98 & ~slice99 and slice98 & slice99 each
        // go into two slots, and slice99 ^ slice98 into slice120.
        state.slice63 =     (state.slice98 & ~state.slice99);

        state.slice120 =     (state.slice99 ^ state.slice98);

        state.slice129 =     (state.slice98 & ~state.slice99);

        state.slice0 =     (state.slice98 & state.slice99);

        state.slice61 =     (state.slice98 & state.slice99);

        state.slice14 =   (state.slice25 | state.slice70);

        state.slice14 =    (state.slice141 ^ state.slice14);
    }
}
