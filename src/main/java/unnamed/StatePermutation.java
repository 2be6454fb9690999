/*
 * Applies one fixed pass of bitwise logic to the fields of a shared object of type
 * com.google.android.gms.internal.b, reached through BlockTransform.process, whose byte arrays
 * play no part. The public constructor passes that object to the private one, which keeps the
 * reference, so every instance built on it works on the same fields. process is one straight run
 * of AND, OR, XOR and AND-NOT assignments with no branches or loops. Some fields are overwritten
 * outright as scratch slots, while others are updated by XORing in a freshly built term. Each line
 * reads whatever the lines above left in a field, so the order of the lines is part of the result,
 * and each call starts from the values earlier calls or other code left behind.
 */
package unnamed;

import com.google.android.gms.internal.b$1;

public final class StatePermutation implements BlockTransform {
    /**
     * The reference never changes, but process rewrites the fields of the object it points to.
     * process is not synchronized, so two instances built on the same object must not run process
     * at the same time, or their reads and writes interleave.
     */
    final com.google.android.gms.internal.b state;

    private StatePermutation(com.google.android.gms.internal.b state) {
        // Only the reference is stored. Every holder of this object sees the writes made by
        // process, and the next call starts from whatever the last call left behind.
        this.state = state;
    }

    /**
     * The public constructor hands the object straight to the private one, so the instance built
     * here shares that same object with the caller and with any other instance built on it.
     */
    public StatePermutation(com.google.android.gms.internal.b state, b$1 marker) {
        this(state);
    }

    /**
     * Runs one round of bitwise mixing over the fields of the shared state.
     * The byte array arguments are not read or written.
     */
    @Override
    public void process(byte[] input, byte[] output) {
        // ao and Y are never assigned anywhere in process, so these four results depend only on
        // their incoming values. aH reduces to Y & ao, the same value as by. With ao = 1100 and Y
        // = 1010 in the low four bits, by = 1000, be = 0010, aH = 1000 and aV = 1110. All four
        // slots are reused further down once ag has changed.
        state.by = state.ao & state.Y;
        state.be = state.Y & ~state.ao;
        state.aH = state.Y & ~state.be;
        state.aV = state.ao | state.Y;
        // F is assigned only much further down, by XORing in a value built from bb, so bo picks up
        // the F that process found on entry; the chain through bg into aO then builds on this new
        // bo.
        state.bo = state.bo ^ state.F;
        state.bg = state.bo ^ state.bg;
        state.aO = state.bg ^ state.aO;
        // aO keeps only the bits where x is clear before aE and aq are folded in. x is assigned
        // only once, near the bottom of the method, so every read of x from here down to that
        // point sees its entry value.
        state.aO = state.aO & ~state.x;
        state.aO = state.aE ^ state.aO;
        state.aq = state.aO ^ state.aq;
        // ba, bW and aN form a chain whose final value is XORed into U. U is assigned nowhere else
        // in the method, so every later read of U, for example in the masks built with M, y and
        // ak, sees this updated value.
        state.ba = state.bo ^ state.ba;
        state.bW = state.ba ^ state.bW;
        state.aN = state.bW ^ state.aN;
        state.U = state.aN ^ state.U;
        // aN is a scratch slot here: the line above has just consumed its previous contents, and
        // it now holds U & ~as until it is XORed with aU once ak is known.
        state.aN = state.U & ~state.as;
        // These lines read E but never write it. E is first overwritten where it is rebuilt from
        // av and aU, so these reads, and the bR and bZ lines that also use E, must stay above that
        // point.
        state.aR = state.E & ~state.aR;
        state.aR = state.bf ^ state.aR;
        state.bf = state.bZ & ~state.E;
        state.bf = state.aU ^ state.bf;
        state.bf = state.ac & state.bf;
        state.bP = state.E & ~state.bP;
        state.bP = state.bU ^ state.bP;
        state.aU = state.E & state.aU;
        state.aU = state.aQ ^ state.aU;
        state.aU = state.ac & state.aU;
        state.bQ = state.E & state.bQ;
        state.bQ = state.aW ^ state.bQ;
        state.aU = state.bQ ^ state.aU;
        // bQ must take ay | aU before the next line shrinks aU to ay & aU; otherwise bQ would get
        // the narrowed value. Example: ay = 1100 and aU = 1010 give bQ = 1110 and aU = 1000.
        state.bQ = state.ay | state.aU;
        state.aU = state.ay & state.aU;
        // cb is reset from E, ca and bX without keeping its old bits. Its result feeds bf and the
        // cb & ~ay term that builds aR, and cb is rebuilt again from ay just before aB is updated.
        state.cb = state.E & ~state.cb;
        state.cb = state.ca ^ state.cb;
        state.bf = state.cb ^ state.bf;
        state.cb = state.E & ~state.bX;
        state.cb = state.bO ^ state.cb;
        state.cb = state.ac & ~state.cb;
        state.cb = state.aR ^ state.cb;
        state.aR = state.cb & ~state.ay;
        state.aR = state.bf ^ state.aR;
        // ar is updated from the aR and bf chain, and the next line already reads the new ar. The
        // bb update that follows uses aR = ar ^ x, while aR is reused right after for ar | x.
        state.ar = state.aR ^ state.ar;
        state.aR = state.ar ^ state.x;
        state.bb = state.aR ^ state.bb;
        // aR holds ar | x only for the aj & ~aR mask. It becomes ar & ~x a little further down,
        // and bo = x | aR there equals x | ar. For ar = 0110 and x = 0011: ar | x = 0111, ar & ~x
        // = 0100 and bo = 0111.
        state.aR = state.ar | state.x;
        state.bO = state.aj & ~state.aR;
        state.bO = state.T & ~state.bO;
        state.bO = state.aJ ^ state.bO;
        // ca is built from the incoming aj. aj is assigned only once, near the end of the method
        // after K is updated, so every aj read above that point, including these masks with aR and
        // aW, uses its entry value.
        state.ca = state.ar ^ state.aj;
        state.aW = state.x & ~state.ar;
        state.aQ = state.aW & ~state.T;
        state.aQ = state.az & state.aQ;
        state.aL = state.aW ^ state.aL;
        state.bU = state.aj & state.aW;
        state.bW = state.aj & ~state.aW;
        state.bG = state.bW ^ state.bG;
        state.bG = state.az & ~state.bG;
        state.bG = state.bO ^ state.bG;
        // Both lines compute aj & aW from the same old aW, so bO and aW start out equal. bO is
        // replaced right after by bW ^ bO, while aW keeps the product until it is mixed with aR
        // below.
        state.bO = state.aj & state.aW;
        state.aW = state.aj & state.aW;
        // bW is reset to ar & x, reusing the slot whose earlier value already went into aN; for ar
        // = 0110 and x = 0011 it is 0010.
        state.bW = state.ar & state.x;
        state.bO = state.bW ^ state.bO;
        state.bO = state.bO & ~state.T;
        state.ba = state.aj & state.bW;
        state.ba = state.aR ^ state.ba;
        state.ba = state.T | state.ba;
        state.ba = state.aJ ^ state.ba;
        // The same slot bW is narrowed by aj, flipped by ar and then widened by T. The order of
        // these steps matters, because doing the OR before the AND can give a different set of
        // bits.
        state.bW = state.aj & state.bW;
        state.bW = state.ar ^ state.bW;
        state.bW = state.T | state.bW;
        state.bW = state.bV ^ state.bW;
        state.bW = state.az & ~state.bW;
        state.bv = state.ar ^ state.bv;
        state.bV = state.bv & ~state.T;
        state.bV = state.az & state.bV;
        state.aJ = state.bv & ~state.T;
        // With aR = ar & ~x, the OR below makes bo equal to x | ar. bo, ca and bU then feed aJ, ba
        // and aS, all built from the incoming T and az.
        state.aR = state.ar & ~state.x;
        state.bo = state.x | state.aR;
        state.bU = state.bo ^ state.bU;
        state.aJ = state.bU ^ state.aJ;
        state.aJ = state.az & state.aJ;
        state.aJ = state.ba ^ state.aJ;
        state.ba = state.bo & ~state.T;
        state.ba = state.ca ^ state.ba;
        state.bW = state.ba ^ state.bW;
        // aS starts from its incoming value XOR bo. It is then masked by az, flipped by aL and
        // masked by ab before bv is XORed in, and the result is folded into O.
        state.aS = state.bo ^ state.aS;
        state.aS = state.az & ~state.aS;
        state.aS = state.aL ^ state.aS;
        state.aS = state.ab & ~state.aS;
        // bo is narrowed twice, first by aj and then by T, before ca is XORed in. Through aQ, the
        // result is what flips w a few lines down.
        state.bo = state.aj & state.bo;
        state.bo = state.T & state.bo;
        state.bo = state.ca ^ state.bo;
        state.aQ = state.bo ^ state.aQ;
        state.aQ = state.ab & state.aQ;
        state.aQ = state.bG ^ state.aQ;
        // After w is flipped, aq and w give masks with fixed relations: aQ and bo both equal aq &
        // ~w, and ba reduces to w & ~aq. With aq = 1100 and w = 1010: aQ = bo = 0100, bG = 1110,
        // ca = 0110, aL = 1000 and ba = 0010.
        state.w = state.aQ ^ state.w;
        state.aQ = state.aq & ~state.w;
        state.bG = state.w | state.aq;
        state.bo = state.bG & ~state.w;
        state.ca = state.aq ^ state.w;
        state.aL = state.aq & state.w;
        state.ba = state.w & ~state.aL;
        // bU and aE both come out as U & ~w. aO is overwritten here, because its earlier value has
        // already gone into aq.
        state.bU = state.U & ~state.w;
        state.aO = state.w | state.U;
        state.aE = state.U & ~state.w;
        state.bg = state.aj & ~state.aR;
        state.bO = state.bg ^ state.bO;
        state.bh = state.bO ^ state.bh;
        state.bh = state.ab & ~state.bh;
        state.bh = state.bW ^ state.bh;
        state.I = state.bh ^ state.I;
        state.aW = state.aR ^ state.aW;
        state.aW = state.T & state.aW;
        state.aW = state.bv ^ state.aW;
        state.bV = state.aW ^ state.bV;
        state.bV = state.ab & ~state.bV;
        state.bV = state.aJ ^ state.bV;
        // u is assigned only here. Then bV and aJ are both set to u & ~aa and aW to u & aa, so for
        // u = 1100 and aa = 1010 the first two are 0100 and aW is 1000.
        state.u = state.bV ^ state.u;
        state.bV = state.u & ~state.aa;
        state.aJ = state.u & ~state.aa;
        state.aW = state.u & state.aa;
        state.bv = state.aj & state.aR;
        state.bv = state.aR ^ state.bv;
        state.bv = state.T & state.bv;
        state.bv = state.az & ~state.bv;
        state.bv = state.bb ^ state.bv;
        state.aS = state.bv ^ state.aS;
        // O is assigned only here, so the O masks built from ae and G further down all use this
        // new value.
        state.O = state.aS ^ state.O;
        // cb still holds the value built from ac and aR above. It is masked by ay, which is still
        // unchanged at this point, and XORed into aB; after that cb is free and is reset to ad &
        // aB.
        state.cb = state.ay & ~state.cb;
        state.cb = state.bf ^ state.cb;
        state.aB = state.cb ^ state.aB;
        state.cb = state.ad & state.aB;
        // bf and aS are recomputed from the new aB, and aS ends up as ad & at & ~aB & ~V. For ad =
        // 1111, at = 1100, aB = 1010 and V = 0110, this gives bf = 0100 and aS = 0000.
        state.bf = state.at & ~state.aB;
        state.aS = state.ad & state.bf;
        state.aS = state.aS & ~state.V;
        state.bY = state.bY & ~state.aB;
        state.bY = state.aT ^ state.bY;
        state.bJ = state.bJ & state.aB;
        state.bJ = state.aT ^ state.bJ;
        // aT takes at ^ aB, and bs is flipped by it; bv then holds V & ~bs, so it must read bs
        // after that change.
        state.aT = state.at ^ state.aB;
        state.bs = state.aT ^ state.bs;
        state.bv = state.V & ~state.bs;
        // bb, aR and bh are set to the same value ad & aT, each as the start of a separate chain.
        // All three read aT before it is replaced by ad & ~aT and then by at ^ that.
        state.bb = state.ad & state.aT;
        state.aR = state.ad & state.aT;
        state.bh = state.ad & state.aT;
        state.bh = state.bf ^ state.bh;
        state.bh = state.bh & state.V;
        state.bh = state.bl ^ state.bh;
        state.bh = state.r & ~state.bh;
        state.aT = state.ad & ~state.aT;
        state.aT = state.at ^ state.aT;
        state.bv = state.aT ^ state.bv;
        state.bl = state.ad & ~state.aB;
        state.bl = state.aB ^ state.bl;
        // aX, bi and bx each combine their old value with aB and then mix in aY, bc or bY. bi's
        // chain ends in W and bx's chain ends in S.
        state.aX = state.aB & ~state.aX;
        state.aX = state.aY ^ state.aX;
        state.bi = state.aB & ~state.bi;
        state.bi = state.bc ^ state.bi;
        state.bi = state.r & state.bi;
        state.bi = state.bJ ^ state.bi;
        state.W = state.bi ^ state.W;
        state.bx = state.bx & ~state.aB;
        state.bx = state.bc ^ state.bx;
        state.bx = state.r & state.bx;
        state.bx = state.bY ^ state.bx;
        // S is assigned only here, so the S | ba and S | aa masks that follow, and every S test in
        // the aw and ai blocks below, see the new S.
        state.S = state.bx ^ state.S;
        state.bx = state.S | state.ba;
        state.bY = state.S | state.aa;
        state.bc = state.aB | state.at;
        state.bq = state.bc ^ state.bq;
        state.aZ = state.bq ^ state.aZ;
        state.aS = state.bq ^ state.aS;
        state.aS = state.r & state.aS;
        state.bq = state.ad & state.bc;
        state.bq = state.bf ^ state.bq;
        state.bi = state.bq & state.V;
        state.bb = state.bc ^ state.bb;
        state.bb = state.V & ~state.bb;
        state.bb = state.aT ^ state.bb;
        state.bb = state.r & ~state.bb;
        state.bb = state.bv ^ state.bb;
        state.bb = state.bb & ~state.al;
        // bc holds aB | at, so bv reduces to at & ~aB, the same value bf took right after aB
        // changed. For at = 1100 and aB = 1010, bc = 1110 and bv = 0100.
        state.bv = state.bc & ~state.aB;
        state.bJ = state.ad & ~state.bv;
        state.bJ = state.V & ~state.bJ;
        state.aY = state.ad & ~state.bv;
        state.aY = state.bf ^ state.aY;
        state.aY = state.aY & ~state.V;
        state.aY = state.bq ^ state.aY;
        state.aY = state.r & ~state.aY;
        state.aK = state.bv ^ state.aK;
        state.aK = state.V | state.aK;
        state.aK = state.bs ^ state.aK;
        // bs is the mirror case aB & ~at, and bq and bs both start as ad & bs. bq is kept for
        // later, while bs runs through the V and r masks into aK and then into bb, which flips ay.
        state.bs = state.aB & ~state.at;
        state.bq = state.ad & state.bs;
        state.bs = state.ad & state.bs;
        state.bs = state.bv ^ state.bs;
        state.bs = state.V & ~state.bs;
        state.bs = state.aT ^ state.bs;
        state.bs = state.r & state.bs;
        state.bs = state.aK ^ state.bs;
        state.bb = state.bs ^ state.bb;
        // ay is assigned only here. Its earlier reads, in the aU and bQ split and in the cb and aR
        // masks, used the entry value; the masks against cx, aZ, bD and aT further down use this
        // new one.
        state.ay = state.bb ^ state.ay;
        state.bR = state.aB & ~state.bR;
        state.bR = state.bw ^ state.bR;
        state.bR = state.r & ~state.bR;
        state.bR = state.aX ^ state.bR;
        // bR takes an XOR with E while E still holds its entry value; moving this line below the
        // point where E is rebuilt from av and aU would change bR.
        state.bR = state.bR ^ state.E;
        state.aI = state.aI & state.aB;
        state.aI = state.aF ^ state.aI;
        state.aI = state.r & ~state.aI;
        state.aF = state.ad & state.aB;
        state.bD = state.aB & ~state.bD;
        state.bD = state.bB ^ state.bD;
        state.aI = state.bD ^ state.aI;
        // After ag is updated, ao, Y, ag and bT give a set of masks. aH reduces to ag & ~ao and bv
        // to ao & ag, while Y & ~ag is computed three times, into bD, aK and bT. With ag = 1010
        // and ao = 1100: aH = 0010 and bv = 1000.
        state.ag = state.aI ^ state.ag;
        state.aI = state.ag | state.aP;
        state.aI = state.ao ^ state.aI;
        state.aV = state.ag | state.aV;
        state.aV = state.bT ^ state.aV;
        state.bD = state.Y & ~state.ag;
        state.bD = state.by ^ state.bD;
        state.bB = state.ag | state.be;
        state.bB = state.bT ^ state.bB;
        state.aX = state.bT & ~state.ag;
        state.aX = state.aH ^ state.aX;
        state.aH = state.ag | state.ao;
        state.aH = state.ao ^ state.aH;
        state.bw = state.aP & ~state.ag;
        state.bb = state.bT ^ state.ag;
        state.bs = state.ao & ~state.ag;
        state.bs = state.by ^ state.bs;
        state.by = state.be & ~state.ag;
        state.aK = state.Y & ~state.ag;
        state.aT = state.ag | state.bT;
        state.bv = state.ao & ~state.ag;
        state.bv = state.ao ^ state.bv;
        // aP is read in the ag | aP and aP & ~ag masks above before it is overwritten here, so
        // those two lines must stay above this one.
        state.aP = state.aP & ~state.ag;
        state.aP = state.bT ^ state.aP;
        state.bT = state.Y & ~state.ag;
        state.bT = state.ao ^ state.bT;
        state.bf = state.ao & ~state.ag;
        state.bW = state.ag | state.Y;
        // bO = at & aB, so bg = aB & ~bO is aB & ~at, the same mask bs had above; bN, bq and bJ
        // then build on it.
        state.bO = state.at & state.aB;
        state.bg = state.aB & ~state.bO;
        state.bN = state.bg ^ state.bN;
        state.bN = state.V & ~state.bN;
        state.bN = state.cb ^ state.bN;
        state.bN = state.r & state.bN;
        state.bq = state.bg ^ state.bq;
        state.bJ = state.bq ^ state.bJ;
        state.bJ = state.r & ~state.bJ;
        state.bq = state.bO & state.V;
        state.bq = state.aR ^ state.bq;
        state.bq = state.r & state.bq;
        state.bq = state.aZ ^ state.bq;
        state.bq = state.al | state.bq;
        state.aF = state.bO ^ state.aF;
        state.aF = state.V | state.aF;
        state.aZ = state.bO ^ state.ad;
        state.aF = state.aZ ^ state.aF;
        state.bh = state.aF ^ state.bh;
        state.bh = state.al | state.bh;
        state.aZ = state.aZ ^ state.V;
        state.aS = state.aZ ^ state.aS;
        state.bq = state.aS ^ state.bq;
        // aA is assigned only here, after the bq chain, so its later reads in the y and ae masks
        // see this value.
        state.aA = state.bq ^ state.aA;
        state.bq = state.bO & ~state.V;
        state.bO = state.ad & state.bO;
        state.bO = state.bc ^ state.bO;
        state.bq = state.bO ^ state.bq;
        state.aY = state.bq ^ state.aY;
        state.bh = state.aY ^ state.bh;
        // C takes the result of the aY and bh chains. The C masks in the aw block and after K is
        // updated all read this new C.
        state.C = state.bh ^ state.C;
        state.bi = state.bO ^ state.bi;
        state.bJ = state.bi ^ state.bJ;
        state.bi = state.V & ~state.aB;
        state.bi = state.bl ^ state.bi;
        state.bN = state.bi ^ state.bN;
        state.bN = state.bN & ~state.al;
        state.bN = state.bJ ^ state.bN;
        // A is updated here and then combined with I: bN and bi both get I | A, and bJ gets A &
        // ~I. For I = 1100 and A = 1010, those are 1110, 1110 and 0010.
        state.A = state.bN ^ state.A;
        state.bN = state.I | state.A;
        state.bJ = state.A & ~state.I;
        state.bi = state.I | state.A;
        // bZ is built from E while E still holds its entry value. The result goes into aU and Z
        // and stays in bZ until the an chain reads it.
        state.bZ = state.E & state.bZ;
        state.bZ = state.bX ^ state.bZ;
        state.bZ = state.ac & ~state.bZ;
        state.bZ = state.bP ^ state.bZ;
        state.aU = state.bZ ^ state.aU;
        // Z is updated, and aU is set to Z ^ B and later flipped by av, so it becomes Z ^ B ^ av.
        // bP, bX, E and bl are all read from the middle value Z ^ B.
        state.Z = state.aU ^ state.Z;
        state.aU = state.Z ^ state.B;
        state.bP = state.av & state.aU;
        state.bX = state.aU | state.t;
        // E is rewritten here for the first time. (av & ~aU) ^ aU equals av | aU, which is then
        // masked by ~t; for av = 1100, aU = 1010 and t = 0001 this gives 1110.
        state.E = state.av & ~state.aU;
        state.E = state.aU ^ state.E;
        state.E = state.E & ~state.t;
        state.bl = state.av & state.aU;
        state.bl = state.B ^ state.bl;
        state.bl = state.bl & state.R;
        state.aU = state.aU ^ state.av;
        // bO first takes B & ~Z and later Z & ~B. The lines in between use the first form, and aS
        // and bO below both become av & (Z & ~B).
        state.bO = state.B & ~state.Z;
        state.bh = state.av & state.bO;
        state.bh = state.B ^ state.bh;
        state.bh = state.t | state.bh;
        state.aY = state.av & state.bO;
        state.aY = state.aY & ~state.t;
        state.bP = state.bO ^ state.bP;
        state.bP = state.bP & ~state.t;
        state.bO = state.Z & ~state.B;
        state.bq = state.av & state.bO;
        state.bc = state.t & state.bq;
        state.bc = state.bq ^ state.bc;
        state.bc = state.R & ~state.bc;
        state.aY = state.bq ^ state.aY;
        state.aY = state.aY & state.R;
        state.aS = state.av & state.bO;
        state.bO = state.av & state.bO;
        state.aZ = state.av & ~state.Z;
        // aF = Z | B, so bg = aF & ~B below reduces to Z & ~B. In between, aR holds av & aF and
        // then av & ~aF.
        state.aF = state.Z | state.B;
        state.aR = state.av & state.aF;
        state.bh = state.aR ^ state.bh;
        state.aR = state.av & ~state.aF;
        state.bg = state.t | state.aR;
        state.bg = state.aU ^ state.bg;
        state.aY = state.bg ^ state.aY;
        state.bg = state.aF & ~state.B;
        state.aS = state.bg ^ state.aS;
        state.bP = state.aS ^ state.bP;
        state.bP = state.R & ~state.bP;
        state.bP = state.bh ^ state.bP;
        state.aZ = state.bg ^ state.aZ;
        state.aZ = state.t & ~state.aZ;
        // cf is combined with Z and cd and flipped into M, and then U, M and w give a set of
        // masks. For example, cb reduces to U & M & w, bF to M & w and aS to M & ~U.
        state.cf = state.Z & state.cf;
        state.cf = state.cd ^ state.cf;
        state.M = state.cf ^ state.M;
        state.cf = state.M & ~state.U;
        state.cd = state.cf & ~state.w;
        state.cf = state.cf ^ state.w;
        state.bh = state.U & state.M;
        state.aS = state.M & ~state.bh;
        state.bU = state.aS ^ state.bU;
        state.aS = state.bh ^ state.w;
        state.cb = state.bh & ~state.w;
        state.cb = state.bh ^ state.cb;
        state.bh = state.w | state.M;
        state.bh = state.U ^ state.bh;
        state.bF = state.U & ~state.M;
        state.cd = state.bF ^ state.cd;
        state.bF = state.M & ~state.w;
        state.bF = state.M ^ state.bF;
        state.bu = state.U ^ state.M;
        state.bC = state.bu & ~state.w;
        state.bA = state.M | state.U;
        state.aO = state.bA ^ state.aO;
        state.bE = state.bA & ~state.w;
        state.bE = state.M ^ state.bE;
        state.bC = state.bA ^ state.bC;
        // bA is rebuilt as w | M after its earlier value M | U has been used for aO, bE and bC. bS
        // starts from the same w | M and is flipped by U ^ M.
        state.bA = state.w | state.M;
        state.bS = state.w | state.M;
        state.bS = state.bu ^ state.bS;
        // bu is reset to av & ~Z and then XORed with Z, which equals Z | av. bz below is bu & ~t,
        // taken before bu itself is widened by t.
        state.bu = state.av & ~state.Z;
        state.bu = state.Z ^ state.bu;
        state.aZ = state.bu ^ state.aZ;
        state.bz = state.t & state.bu;
        state.bz = state.bu ^ state.bz;
        state.bu = state.bu | state.t;
        state.bu = state.aR ^ state.bu;
        state.bu = state.R & ~state.bu;
        state.bu = state.aZ ^ state.bu;
        state.bu = state.J & state.bu;
        state.bu = state.bP ^ state.bu;
        // Q is assigned only here. bi then takes Q | I | A, and the Q masks in the aw block and
        // near the end all read this new Q.
        state.Q = state.bu ^ state.Q;
        state.bi = state.Q | state.bi;
        state.aG = state.Z & ~state.aG;
        state.aG = state.bM ^ state.aG;
        // y is assigned only here and is then combined with U and as: bM reduces to U & y & as,
        // while bu and bP both start as as | y.
        state.y = state.aG ^ state.y;
        state.aG = state.U & state.y;
        state.bM = state.aG & ~state.as;
        state.bM = state.aG ^ state.bM;
        state.aG = state.aA & state.y;
        state.bu = state.as | state.y;
        state.bP = state.as | state.y;
        state.aZ = state.U & ~state.y;
        state.bu = state.aZ ^ state.bu;
        state.aZ = state.U & state.y;
        state.aR = state.y & ~state.as;
        // cc is a fresh scratch value av & ~Z. It runs through t, R and J into ae, and is then
        // reused for au ^ ae with the new ae.
        state.cc = state.av & ~state.Z;
        state.bn = state.t & ~state.cc;
        state.bn = state.Z ^ state.bn;
        state.bn = state.R & state.bn;
        state.bn = state.bz ^ state.bn;
        state.bn = state.J & ~state.bn;
        state.cc = state.cc & ~state.t;
        state.cc = state.bq ^ state.cc;
        state.cc = state.R & ~state.cc;
        state.cc = state.E ^ state.cc;
        state.cc = state.J & state.cc;
        state.cc = state.aY ^ state.cc;
        state.ae = state.cc ^ state.ae;
        state.cc = state.au ^ state.ae;
        state.aY = state.cc & ~state.aC;
        state.E = state.aA & state.ae;
        // With ae updated, y and ae give the masks below: ce = ae & ~y, and ch, computed as ae &
        // ~ce, reduces to ae & y, the same value ci starts with. For y = 1100 and ae = 1010: bq =
        // 0110, ce = 0010 and ch = 1000.
        state.bq = state.y ^ state.ae;
        state.bz = state.bq ^ state.aA;
        state.bm = state.aA & ~state.bq;
        state.bm = state.y ^ state.bm;
        state.bH = state.ae | state.au;
        state.cg = state.aC | state.ae;
        state.ce = state.ae & ~state.y;
        state.E = state.ce ^ state.E;
        state.bp = state.aA & state.ce;
        state.bp = state.ae ^ state.bp;
        state.bt = state.aA & ~state.ce;
        state.bt = state.y ^ state.bt;
        state.bt = state.O & state.bt;
        state.ch = state.ae & ~state.ce;
        state.ci = state.y & state.ae;
        state.ci = state.aA & state.ci;
        // cj = y & ~ae. aA & ~cj is computed three times (ck, cl, cq) and aA & cj four times (co,
        // cp, cr, bq), and each copy starts its own chain.
        state.cj = state.y & ~state.ae;
        state.ck = state.aA & ~state.cj;
        state.ck = state.bq ^ state.ck;
        state.cl = state.aA & ~state.cj;
        state.cm = state.ae | state.cj;
        state.cn = state.aA & state.cm;
        state.cm = state.aA & state.cm;
        state.cm = state.ce ^ state.cm;
        state.cm = state.O & state.cm;
        state.co = state.aA & state.cj;
        state.co = state.O & ~state.co;
        state.cp = state.aA & state.cj;
        state.cp = state.cj ^ state.cp;
        state.cp = state.O & ~state.cp;
        state.cq = state.aA & ~state.cj;
        state.cq = state.cj ^ state.cq;
        state.cr = state.aA & state.cj;
        state.cr = state.bq ^ state.cr;
        // bq held y ^ ae until the cr line read it, and is now reused. Once ch has served this
        // step, it is reset to ae & ~aA masked by O.
        state.bq = state.aA & state.cj;
        state.bq = state.ch ^ state.bq;
        state.ch = state.aA & state.ae;
        state.ch = state.ae ^ state.ch;
        state.ch = state.O & state.ch;
        state.cs = state.y | state.ae;
        state.cl = state.cs ^ state.cl;
        state.cs = state.aA & ~state.cs;
        state.cs = state.ae ^ state.cs;
        // aM and aw are updated, and aw then drives the block below together with aa, S and u. bj
        // reduces to aw & ~aa & S, because aM & ~S XORed with aM leaves aM & S.
        state.aM = state.aM & state.Z;
        state.aM = state.bj ^ state.aM;
        state.aw = state.aM ^ state.aw;
        state.aT = state.aw | state.aT;
        state.aT = state.aP ^ state.aT;
        state.aM = state.aw & ~state.aa;
        state.bj = state.aM & ~state.S;
        state.bj = state.aM ^ state.bj;
        state.ct = state.bj | state.u;
        state.aM = state.S | state.aM;
        state.aM = state.aw ^ state.aM;
        state.aM = state.u & ~state.aM;
        // bf still holds ao & ~ag from the ag block, so this line reads that value before bf is
        // rebuilt from aI, u and aH.
        state.bf = state.aw & ~state.bf;
        state.bf = state.aI ^ state.bf;
        state.bf = state.u & state.bf;
        state.aH = state.aw & ~state.aH;
        state.aH = state.aP ^ state.aH;
        state.bf = state.aH ^ state.bf;
        state.aI = state.aw & ~state.ao;
        state.aI = state.bB ^ state.aI;
        // aI is flipped by u here. It is read once more when bb is built for F, and is then reused
        // as a scratch slot after ak changes.
        state.aI = state.aI ^ state.u;
        state.cu = state.bW & ~state.aw;
        state.cu = state.bb ^ state.cu;
        state.bW = state.aw & state.bW;
        state.bW = state.bw ^ state.bW;
        state.bD = state.bD & state.aw;
        state.bD = state.be ^ state.bD;
        state.bD = state.u | state.bD;
        state.bD = state.cu ^ state.bD;
        state.bb = state.aw & state.bb;
        state.bb = state.by ^ state.bb;
        state.bb = state.bb & ~state.u;
        state.by = state.aw | state.u;
        state.by = state.bj ^ state.by;
        state.bT = state.bT & state.aw;
        state.bT = state.u | state.bT;
        state.bT = state.bW ^ state.bT;
        state.bT = state.Q | state.bT;
        state.bT = state.bf ^ state.bT;
        // ab is assigned only here, from the bT chain. The masks built with ab after L and T
        // change read this new value, while its earlier reads used the entry value.
        state.ab = state.bT ^ state.ab;
        // bT = aa & aw, and the lines after it store bT & ~S four times, into bf, bW, cu and bj,
        // as starting points for separate chains; cu is narrowed by u at once.
        state.bT = state.aa & state.aw;
        state.bf = state.bT & ~state.S;
        state.bW = state.bT & ~state.S;
        state.cu = state.bT & ~state.S;
        state.cu = state.cu & ~state.u;
        state.cu = state.bj ^ state.cu;
        state.bj = state.bT & ~state.S;
        // be was last read in the bD chain above, so its slot can now be reused for aw ^ aa; cv
        // and cw start from it.
        state.be = state.aw ^ state.aa;
        state.bf = state.be ^ state.bf;
        state.bf = state.u & state.bf;
        state.cv = state.be & ~state.S;
        state.cw = state.be ^ state.S;
        state.aM = state.cw ^ state.aM;
        state.cw = state.bv & state.aw;
        state.cw = state.bw ^ state.cw;
        state.bv = state.bv & state.aw;
        state.bv = state.aV ^ state.bv;
        state.bv = state.bv | state.u;
        state.bv = state.cw ^ state.bv;
        state.bv = state.bv & ~state.Q;
        // cw = aa & ~aw, so aV = aa & ~cw reduces to aa & aw, the value bT took above. For aa =
        // 1100 and aw = 1010: cw = 0100 and aV = 1000.
        state.cw = state.aa & ~state.aw;
        state.aV = state.aa & ~state.cw;
        state.bY = state.aV ^ state.bY;
        state.bW = state.aV ^ state.bW;
        state.bw = state.u & ~state.bW;
        state.bV = state.bW ^ state.bV;
        // S | aV is computed three times, into bW twice and then into aV. aV only changes on the
        // third, so the first two copies start from the same value before being flipped by be and
        // aa.
        state.bW = state.S | state.aV;
        state.bW = state.be ^ state.bW;
        state.bf = state.bW ^ state.bf;
        state.bW = state.S | state.aV;
        state.bW = state.aa ^ state.bW;
        state.bW = state.u & ~state.bW;
        state.bW = state.bY ^ state.bW;
        state.aV = state.S | state.aV;
        state.aV = state.bT ^ state.aV;
        state.aW = state.aV ^ state.aW;
        state.bT = state.cw & ~state.S;
        state.bT = state.aa ^ state.bT;
        state.bY = state.u | state.bT;
        state.bY = state.aa ^ state.bY;
        state.bT = state.u & state.bT;
        state.cx = state.cw ^ state.S;
        state.aJ = state.cx ^ state.aJ;
        state.cx = state.S | state.cw;
        state.cx = state.be ^ state.cx;
        state.be = state.u & state.cx;
        state.be = state.C | state.be;
        state.bT = state.cx ^ state.bT;
        state.aX = state.aw | state.aX;
        state.aX = state.bB ^ state.aX;
        state.aX = state.aX & ~state.u;
        state.aX = state.aH ^ state.aX;
        state.bv = state.aX ^ state.bv;
        // r is assigned only here. Its earlier reads in the aB block used the entry value, while
        // the at & ~r mask after at is updated reads this one.
        state.r = state.bv ^ state.r;
        state.bv = state.S | state.aw;
        state.bv = state.cw ^ state.bv;
        state.cw = state.aw | state.aa;
        state.bj = state.cw ^ state.bj;
        state.bw = state.bj ^ state.bw;
        state.ct = state.cw ^ state.ct;
        state.cv = state.cw ^ state.cv;
        state.cv = state.u & ~state.cv;
        state.cv = state.aV ^ state.cv;
        state.cw = state.u & ~state.cw;
        state.cw = state.bv ^ state.cw;
        state.aK = state.aK & state.aw;
        state.bb = state.aK ^ state.bb;
        state.bb = state.Q | state.bb;
        state.bb = state.aI ^ state.bb;
        // F is updated from bb, so the F reads in the ad block further down, cw = F | ad and the F
        // term in aW, see this value rather than the one bo used at the start.
        state.F = state.bb ^ state.F;
        state.bs = state.bs & ~state.aw;
        state.bs = state.aP ^ state.bs;
        state.bs = state.bs & ~state.u;
        state.bs = state.aT ^ state.bs;
        state.bs = state.bs & ~state.Q;
        state.bs = state.bD ^ state.bs;
        // bs is flipped by J while J still holds its entry value; J is overwritten a few lines
        // down, so this read must stay above that point.
        state.bs = state.bs ^ state.J;
        // bD = B & Z, so aT starts as B & ~Z. Both aT and J are then narrowed with av and t, and
        // aT is masked by R using its own new value.
        state.bD = state.B & state.Z;
        state.aT = state.B & ~state.bD;
        state.aT = state.av & ~state.aT;
        state.aT = state.bg ^ state.aT;
        state.aT = state.t & ~state.aT;
        state.aT = state.R & ~state.aT;
        state.bO = state.bD ^ state.bO;
        state.bO = state.t | state.bO;
        state.bO = state.Z ^ state.bO;
        state.bl = state.bO ^ state.bl;
        state.bl = state.J & ~state.bl;
        // J is reused here as a scratch slot: av & ~(B & Z), narrowed by t and flipped by aU. It
        // is later rebuilt from U, bn, as and bB, and that is the value left when process returns.
        state.J = state.av & ~state.bD;
        state.J = state.t & ~state.J;
        state.J = state.aU ^ state.J;
        state.aT = state.J ^ state.aT;
        state.bn = state.aT ^ state.bn;
        // ak is updated, and y and ak give these masks: bn = y & ~ak, bO = y & ~bn = y & ak, aU =
        // y | ak and aH = ak & ~y. For y = 1100 and ak = 1010 those are 0100, 1000, 1110 and 0010.
        state.ak = state.bn ^ state.ak;
        state.bn = state.y & ~state.ak;
        // aT and aU both get U & bn, and J and aI both get U & ~bn, before each chain is combined
        // with as and other masks.
        state.aT = state.U & state.bn;
        state.J = state.U & ~state.bn;
        state.J = state.J & ~state.as;
        state.aU = state.U & state.bn;
        state.aN = state.aU ^ state.aN;
        state.bO = state.y & ~state.bn;
        state.bg = state.U & ~state.bO;
        state.aR = state.bO ^ state.aR;
        state.aP = state.as | state.bO;
        state.aP = state.bO ^ state.aP;
        state.bb = state.bO & ~state.as;
        state.bO = state.U & ~state.bO;
        state.aI = state.U & ~state.bn;
        state.aZ = state.bn ^ state.aZ;
        state.aK = state.aZ & ~state.as;
        state.bv = state.ak ^ state.y;
        state.bO = state.bv ^ state.bO;
        state.bb = state.bO ^ state.bb;
        state.bO = state.U & ~state.bv;
        state.aV = state.U & state.ak;
        state.aV = state.bv ^ state.aV;
        state.aV = state.aV ^ state.as;
        state.bj = state.ak & state.y;
        state.aX = state.U & state.bj;
        state.bg = state.bj ^ state.bg;
        state.bg = state.bg & ~state.as;
        state.bg = state.aU ^ state.bg;
        state.bj = state.U & state.bj;
        state.aU = state.y | state.ak;
        state.aT = state.aU ^ state.aT;
        state.aX = state.aU ^ state.aX;
        state.aX = state.as & ~state.aX;
        state.aX = state.aZ ^ state.aX;
        state.aZ = state.U & ~state.aU;
        state.aH = state.ak & ~state.y;
        state.bB = state.U & state.aH;
        state.bB = state.bv ^ state.bB;
        state.J = state.bB ^ state.J;
        state.bB = state.U & state.aH;
        state.bB = state.aU ^ state.bB;
        state.bB = state.as & ~state.bB;
        state.aU = state.y | state.aH;
        state.bO = state.aU ^ state.bO;
        state.aK = state.bO ^ state.aK;
        state.aZ = state.aU ^ state.aZ;
        state.bO = state.aZ & ~state.as;
        state.bO = state.aT ^ state.bO;
        state.bB = state.aZ ^ state.bB;
        state.aI = state.aU ^ state.aI;
        state.aI = state.aI & ~state.as;
        state.aI = state.bj ^ state.aI;
        state.aH = state.U & ~state.aH;
        state.aH = state.bn ^ state.aH;
        state.bP = state.aH ^ state.bP;
        // bD still holds B & Z. av & ~bD XORed with aF (Z | B) gives the bX term that flips ai
        // through bc and bl.
        state.bD = state.av & ~state.bD;
        state.bD = state.aF ^ state.bD;
        state.bX = state.bD ^ state.bX;
        state.bc = state.bX ^ state.bc;
        state.bl = state.bc ^ state.bl;
        // ai is updated and then combined with aQ, w, ca, aL, bG and aq. ai & aQ, ai & ca and ai &
        // w are each computed twice, as starting points for separate chains.
        state.ai = state.bl ^ state.ai;
        state.bl = state.ai & state.aQ;
        state.bl = state.S | state.bl;
        state.bc = state.ai & state.aQ;
        state.bc = state.ba ^ state.bc;
        state.bX = state.ai & ~state.bG;
        state.bX = state.bX & ~state.S;
        state.bD = state.ai & state.w;
        state.bD = state.aq ^ state.bD;
        state.bD = state.bD & ~state.S;
        state.aF = state.ai & ~state.aL;
        state.aF = state.w ^ state.aF;
        state.bn = state.ai & state.ca;
        state.bn = state.bn & ~state.S;
        state.bn = state.bc ^ state.bn;
        state.bn = state.bn | state.aa;
        state.bc = state.ai & state.ca;
        state.bc = state.ba ^ state.bc;
        state.bc = state.S & ~state.bc;
        state.aL = state.ai & ~state.aL;
        state.aL = state.aQ ^ state.aL;
        state.bj = state.ai & ~state.ca;
        state.bo = state.ai & ~state.bo;
        state.bo = state.w ^ state.bo;
        state.bo = state.S | state.bo;
        state.bo = state.aq ^ state.bo;
        state.bo = state.bo & ~state.aa;
        state.aU = state.ai & state.w;
        state.aU = state.bG ^ state.aU;
        state.aZ = state.S & ~state.aU;
        state.aU = state.S & state.aU;
        // ba is flipped by ai in place. Its earlier value w & ~aq was read in the bc lines above,
        // so they must stay ahead of this one.
        state.ba = state.ba ^ state.ai;
        state.aU = state.ba ^ state.aU;
        state.aT = state.ba & ~state.S;
        state.bv = state.S | state.ba;
        state.bv = state.aF ^ state.bv;
        state.aF = state.ai & state.bG;
        state.cx = state.aF & ~state.S;
        state.cx = state.bj ^ state.cx;
        state.cx = state.ay | state.cx;
        state.aF = state.aF & ~state.S;
        state.aF = state.aq ^ state.aF;
        state.aF = state.aF & ~state.aa;
        state.bG = state.ai & state.bG;
        state.bG = state.aQ ^ state.bG;
        state.aQ = state.bG & ~state.S;
        state.aQ = state.ba ^ state.aQ;
        state.aF = state.aQ ^ state.aF;
        state.bl = state.bG ^ state.bl;
        state.bn = state.bl ^ state.bn;
        state.cx = state.bn ^ state.cx;
        // L is assigned only here. cx, bn and bl are set from ab and the new L, and the T and L
        // masks after T is updated use it too.
        state.L = state.cx ^ state.L;
        state.cx = state.ab & ~state.L;
        state.bn = state.ab & state.L;
        state.bl = state.ab & ~state.L;
        state.bc = state.bG ^ state.bc;
        state.bc = state.aa | state.bc;
        state.bc = state.aU ^ state.bc;
        state.aU = state.ai & state.aq;
        state.aU = state.w ^ state.aU;
        state.bx = state.aU ^ state.bx;
        state.bo = state.bx ^ state.bo;
        state.bx = state.ca ^ state.ai;
        state.aZ = state.bx ^ state.aZ;
        state.aZ = state.aZ & ~state.aa;
        state.aZ = state.bX ^ state.aZ;
        state.aZ = state.aZ | state.ay;
        state.aZ = state.aF ^ state.aZ;
        state.aZ = state.aZ ^ state.av;
        state.bD = state.bx ^ state.bD;
        state.bD = state.bD | state.aa;
        state.bD = state.bv ^ state.bD;
        state.bD = state.bD & ~state.ay;
        state.bD = state.bc ^ state.bD;
        // This is the only assignment to x. The reads above saw the entry x, while the ad masks
        // after K is updated see this one.
        state.x = state.bD ^ state.x;
        state.bD = state.ai & ~state.w;
        state.bD = state.ca ^ state.bD;
        state.aT = state.bD ^ state.aT;
        state.aT = state.aT | state.aa;
        state.aT = state.aL ^ state.aT;
        state.aT = state.aT | state.ay;
        state.aT = state.bo ^ state.aT;
        // al is assigned only here, so the masks above that used al, in bb, bq, bh and bN, all saw
        // its entry value.
        state.al = state.aT ^ state.al;
        state.bI = state.Z & ~state.bI;
        state.bI = state.bK ^ state.bI;
        // am takes the bI term built from Z and bK, and an takes bZ ^ bQ. Then af, an, X, t and P
        // form the block below: bQ = af ^ an, and later ca reduces to an & af, bk is af & ~an and
        // br is an | af.
        state.am = state.bI ^ state.am;
        state.bQ = state.bZ ^ state.bQ;
        state.an = state.bQ ^ state.an;
        state.bQ = state.af ^ state.an;
        state.bZ = state.X & state.bQ;
        state.bZ = state.t & state.bZ;
        state.bZ = state.bd ^ state.bZ;
        state.bI = state.X & state.bQ;
        state.bK = state.bQ ^ state.X;
        state.aD = state.bK ^ state.aD;
        state.bK = state.t & ~state.bK;
        state.bK = state.bk ^ state.bK;
        state.bK = state.bK & ~state.P;
        state.bK = state.an ^ state.bK;
        state.bK = state.bK & ~state.av;
        state.bL = state.an ^ state.bL;
        state.aT = state.t & ~state.bL;
        state.aT = state.bd ^ state.aT;
        state.aT = state.aT & ~state.P;
        state.bL = state.t & state.bL;
        state.bd = state.X & ~state.an;
        state.bo = state.af | state.an;
        state.aL = state.X & ~state.bo;
        state.aL = state.an ^ state.aL;
        state.bd = state.bo ^ state.bd;
        state.bd = state.t & ~state.bd;
        state.bo = state.X & ~state.bo;
        state.bo = state.bQ ^ state.bo;
        state.bo = state.bo & ~state.t;
        state.bD = state.an & ~state.af;
        state.ca = state.an & ~state.bD;
        state.bc = state.X & ~state.bD;
        state.bc = state.af ^ state.bc;
        state.bc = state.t & ~state.bc;
        state.bc = state.aL ^ state.bc;
        state.bc = state.bc & ~state.P;
        state.aL = state.X & state.bD;
        state.aL = state.bD ^ state.aL;
        state.bL = state.aL ^ state.bL;
        state.bL = state.P | state.bL;
        state.br = state.bD ^ state.br;
        state.bd = state.br ^ state.bd;
        state.bd = state.bd & ~state.P;
        state.bd = state.bZ ^ state.bd;
        state.bd = state.bd & ~state.av;
        state.bD = state.X & ~state.bD;
        state.bD = state.bQ ^ state.bD;
        state.bQ = state.t & ~state.bD;
        state.bQ = state.bk ^ state.bQ;
        state.bQ = state.P & ~state.bQ;
        state.bD = state.t & state.bD;
        state.bk = state.af & ~state.an;
        state.bZ = state.t & state.bk;
        state.bZ = state.bk ^ state.bZ;
        state.bZ = state.bZ & ~state.P;
        state.br = state.an | state.bk;
        state.aL = state.X & state.br;
        state.aL = state.bk ^ state.aL;
        state.aL = state.aL & ~state.t;
        state.aL = state.P | state.aL;
        state.aL = state.aD ^ state.aL;
        state.bd = state.aL ^ state.bd;
        // K is assigned only here. The K masks that follow finish the chains begun in the aw block
        // and flip aj, P, ah and ad.
        state.K = state.bd ^ state.K;
        state.bW = state.bW & ~state.K;
        state.bW = state.aM ^ state.bW;
        state.be = state.bW ^ state.be;
        state.aj = state.be ^ state.aj;
        state.bY = state.K | state.bY;
        state.bY = state.bT ^ state.bY;
        state.bf = state.bf & ~state.K;
        state.bf = state.bw ^ state.bf;
        state.aW = state.K | state.aW;
        state.aW = state.aJ ^ state.aW;
        state.bV = state.bV & ~state.K;
        state.bV = state.cv ^ state.bV;
        state.bV = state.C | state.bV;
        state.bV = state.bY ^ state.bV;
        // P is assigned only here, so every P mask in the an block above read its entry value.
        state.P = state.bV ^ state.P;
        state.cw = state.K | state.cw;
        state.cw = state.ct ^ state.cw;
        state.cw = state.cw & ~state.C;
        state.cw = state.aW ^ state.cw;
        state.ah = state.cw ^ state.ah;
        state.by = state.K | state.by;
        state.by = state.cu ^ state.by;
        state.by = state.by & ~state.C;
        state.by = state.bf ^ state.by;
        state.ad = state.by ^ state.ad;
        // by, bf and cu are all set to x & ad, using the new x and ad. cu then becomes ad & ~x,
        // and aW becomes ad ^ x ^ F.
        state.by = state.x & state.ad;
        state.bf = state.x & state.ad;
        state.cu = state.x & state.ad;
        state.cu = state.ad ^ state.cu;
        state.cw = state.F | state.ad;
        state.aW = state.ad ^ state.x;
        state.aW = state.aW ^ state.F;
        state.ct = state.X & state.br;
        state.ct = state.af ^ state.ct;
        state.bo = state.ct ^ state.bo;
        state.bL = state.bo ^ state.bL;
        state.bD = state.ct ^ state.bD;
        state.bc = state.bD ^ state.bc;
        state.bQ = state.bD ^ state.bQ;
        state.bK = state.bQ ^ state.bK;
        // G is assigned only here, from the bK and bQ chains. The G masks below combine it with
        // ae, aA, O and W to build the values that flip T, X, at and ap.
        state.G = state.bK ^ state.G;
        state.E = state.G & state.E;
        state.E = state.ce ^ state.E;
        state.E = state.O & ~state.E;
        state.bp = state.bp | state.G;
        state.bp = state.cq ^ state.bp;
        state.ce = state.ae | state.G;
        state.ce = state.cq ^ state.ce;
        state.ce = state.O & ~state.ce;
        state.ce = state.bp ^ state.ce;
        state.ce = state.W & state.ce;
        state.bp = state.G & ~state.bq;
        state.bp = state.cn ^ state.bp;
        state.ch = state.bp ^ state.ch;
        state.ch = state.W & state.ch;
        state.bp = state.G & ~state.aG;
        state.bp = state.bz ^ state.bp;
        state.aG = state.G & state.aG;
        state.aG = state.aA ^ state.aG;
        state.aG = state.O & state.aG;
        state.aG = state.bp ^ state.aG;
        state.bq = state.G & state.bq;
        state.bq = state.ck ^ state.bq;
        state.co = state.bq ^ state.co;
        state.ch = state.co ^ state.ch;
        // This is the only assignment to T. With the new T and L, bK reduces to T | ab, and bD,
        // after two steps, to L & T. For T = 1100, L = 1010 and ab = 0011: ch = 1110, bK = 1111
        // and bD = 1000.
        state.T = state.ch ^ state.T;
        state.ch = state.T | state.L;
        state.co = state.ab & ~state.ch;
        state.bq = state.ab & ~state.ch;
        state.bq = state.L ^ state.bq;
        state.ck = state.ab & ~state.T;
        state.bp = state.ab & ~state.T;
        state.bz = state.T & ~state.aj;
        state.cn = state.ab & state.T;
        state.bK = state.T & state.L;
        state.cx = state.bK ^ state.cx;
        state.bK = state.ab & ~state.T;
        state.bK = state.T ^ state.bK;
        state.bQ = state.bK & ~state.aj;
        state.bD = state.L & ~state.T;
        state.ct = state.ab & ~state.bD;
        state.ct = state.ch ^ state.ct;
        state.ch = state.bD ^ state.ab;
        state.bD = state.L & ~state.bD;
        state.bD = state.ab & ~state.bD;
        state.bo = state.T ^ state.L;
        state.bn = state.bo ^ state.bn;
        state.bD = state.bo ^ state.bD;
        state.bo = state.ab & ~state.bo;
        state.bo = state.L ^ state.bo;
        state.bV = state.T & ~state.L;
        state.bY = state.ab & state.bV;
        state.bY = state.T ^ state.bY;
        state.cv = state.L | state.bV;
        state.co = state.cv ^ state.co;
        state.bV = state.ab & state.bV;
        state.bV = state.L ^ state.bV;
        state.bl = state.T ^ state.bl;
        state.cq = state.G & ~state.cq;
        state.cp = state.cq ^ state.cp;
        state.cp = state.W & ~state.cp;
        state.cp = state.aG ^ state.cp;
        // X is assigned only here; the X reads in the an block above used its entry value.
        state.X = state.cp ^ state.X;
        state.ci = state.G & ~state.ci;
        state.ci = state.cs ^ state.ci;
        state.cm = state.ci ^ state.cm;
        state.cj = state.G & ~state.cj;
        state.cj = state.cr ^ state.cj;
        state.E = state.cj ^ state.E;
        state.ce = state.E ^ state.ce;
        // at is updated, and ce then reuses its slot for at & ~r, with r already updated.
        state.at = state.ce ^ state.at;
        state.ce = state.at & ~state.r;
        state.bm = state.G & state.bm;
        state.bm = state.cl ^ state.bm;
        state.bt = state.bm ^ state.bt;
        state.bt = state.W & ~state.bt;
        state.bt = state.cm ^ state.bt;
        state.ap = state.bt ^ state.ap;
        state.bI = state.br ^ state.bI;
        state.bI = state.t & state.bI;
        state.bI = state.ca ^ state.bI;
        state.bZ = state.bI ^ state.bZ;
        state.bZ = state.av | state.bZ;
        state.bZ = state.bc ^ state.bZ;
        state.s = state.bZ ^ state.s;
        state.bZ = state.au & ~state.s;
        state.bc = state.bZ ^ state.ae;
        state.bI = state.bZ & ~state.ae;
        state.bt = state.A ^ state.s;
        state.cm = state.I | state.bt;
        state.bN = state.bt ^ state.bN;
        state.bN = state.Q & state.bN;
        state.bm = state.bt & ~state.I;
        state.bm = state.bt ^ state.bm;
        state.bi = state.bm ^ state.bi;
        state.bi = state.aC & ~state.bi;
        state.bm = state.bm & state.Q;
        state.cl = state.bt ^ state.I;
        state.bH = state.s ^ state.bH;
        state.aY = state.bH ^ state.aY;
        state.bH = state.A & state.s;
        state.bm = state.bH ^ state.bm;
        state.bm = state.aC & state.bm;
        state.E = state.bH ^ state.I;
        state.E = state.Q | state.E;
        state.bJ = state.bH ^ state.bJ;
        state.cj = state.bJ & ~state.Q;
        state.cj = state.cj & state.aC;
        state.bJ = state.Q & ~state.bJ;
        state.cr = state.s & ~state.bH;
        state.ci = state.bH & ~state.I;
        state.ci = state.A ^ state.ci;
        state.cs = state.ae | state.s;
        state.cs = state.bZ ^ state.cs;
        state.cs = state.aC & ~state.cs;
        // cp = s | au, and both cq and bZ start as cp & ~ae. cv and be both equal s & ~au, and bW
        // is computed twice as be & ~ae because the copy made in between is changed before it is
        // read again.
        state.cp = state.s | state.au;
        state.aG = state.ae | state.cp;
        state.aG = state.au ^ state.aG;
        state.cq = state.cp & ~state.ae;
        state.cq = state.bZ ^ state.cq;
        state.bI = state.cp ^ state.bI;
        state.bZ = state.cp & ~state.ae;
        state.cv = state.cp & ~state.au;
        state.aJ = state.aC | state.cv;
        state.bw = state.ae | state.cv;
        state.bw = state.aC & ~state.bw;
        state.bT = state.s & ~state.ae;
        state.bw = state.bT ^ state.bw;
        state.be = state.s & ~state.au;
        state.bW = state.be & ~state.ae;
        state.bW = state.cv ^ state.bW;
        state.aM = state.aC | state.bW;
        state.cg = state.bW ^ state.cg;
        state.cg = state.cg & ~state.am;
        state.bW = state.be & ~state.ae;
        // bd, aG and cv each take I | s, here or below; bd keeps its copy for the closing XOR with
        // A | s.
        state.bd = state.I | state.s;
        state.aL = state.ae | state.s;
        state.aD = state.aL & ~state.aC;
        state.aD = state.bT ^ state.aD;
        state.aD = state.am | state.aD;
        state.aL = state.aC | state.aL;
        state.aL = state.bI ^ state.aL;
        state.aL = state.am | state.aL;
        state.aL = state.aY ^ state.aL;
        state.aY = state.s & ~state.A;
        state.cm = state.aY ^ state.cm;
        state.cm = state.Q & ~state.cm;
        state.bI = state.s & ~state.I;
        state.bI = state.aY ^ state.bI;
        state.bI = state.bI & state.Q;
        state.bI = state.bH ^ state.bI;
        state.bm = state.bI ^ state.bm;
        state.bm = state.Y & ~state.bm;
        state.aY = state.s & ~state.ae;
        state.aY = state.cv ^ state.aY;
        state.aY = state.aC | state.aY;
        state.aY = state.aG ^ state.aY;
        state.aY = state.aY & ~state.am;
        state.aG = state.I | state.s;
        state.cv = state.I | state.s;
        state.cv = state.bt ^ state.cv;
        state.cm = state.cv ^ state.cm;
        state.cm = state.cm & ~state.aC;
        state.cm = state.bI ^ state.cm;
        state.cm = state.Y & ~state.cm;
        state.E = state.cv ^ state.E;
        state.E = state.E ^ state.aC;
        state.cv = state.s & ~state.I;
        // bI = A | s while bd still holds I | s, so their XOR is (A ^ I) & ~s; for A = 1100, I =
        // 1010 and s = 0011 that is 0100. The result is cleared where Q is set, flipped by bH
        // (still A & s) and masked by aC. Only after that read is bH overwritten with A & ~s.
        state.bI = state.A | state.s;
        state.bd = state.bI ^ state.bd;
        state.bd = state.bd & ~state.Q;
        state.bd = state.bH ^ state.bd;
        state.bd = state.aC & ~state.bd;
        state.bH = state.bI & ~state.s;
    }
}
